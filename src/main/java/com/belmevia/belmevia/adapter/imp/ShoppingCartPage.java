/*
 * Cart tab page whose body is an ActivitySpaceFragment placed into its shoppingcar_content
 * container. It hides the layout's back control and shows a publish button that opens
 * PublishActivity when logged in and LoginActivity otherwise.
 */
package com.belmevia.belmevia.adapter.imp;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.MainActivity;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.LoginActivity;
import com.belmevia.belmevia.activity.PublishActivity;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.fragment.imp.ActivitySpaceFragment;
import com.belmevia.belmevia.tools.Constants;

/**
 * “购物车” 页面
 *
 */
public class ShoppingCartPage extends BastFragment implements View.OnClickListener {
    private ImageButton go_publish;

    @Override
    public void initData() {
        initFragment();
        dialog.dismiss();
    }

    @Override
    public View initView() {
        View view = View.inflate(activity, R.layout.shoppingcarpage, null);
        RelativeLayout return_page = (RelativeLayout) view.findViewById(R.id.person_set_return);
        go_publish = (ImageButton) view.findViewById(R.id.go_publish);
        go_publish.setOnClickListener(this);
        // The return control in the shared layout is hidden on this page.
        return_page.setVisibility(View.GONE);
        return view;
    }

    /**
     * 集成所有活动页面
     */
    private void initFragment() {
        // Casting to MainActivity means this page only works when hosted by MainActivity; any
        // other host throws ClassCastException.
        FragmentTransaction transaction =
                ((MainActivity) activity).getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever fragment the container already holds, so repeated initData
        // calls leave one ActivitySpaceFragment, not a stack.
        transaction.replace(R.id.shoppingcar_content, new ActivitySpaceFragment());
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // go_publish is the only view with this listener, so no id check is needed; the login flag
        // alone picks the destination.
        if (Constants.ISLOGIN) {
            startActivity(new Intent(activity, PublishActivity.class));
        } else {
            startActivity(new Intent(activity, LoginActivity.class));
        }

    }
}
