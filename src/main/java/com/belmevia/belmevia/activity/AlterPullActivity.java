/*
 * Screen for editing the user's exhibitions. It reuses the shopping-cart page layout, sets that
 * layout's title and return button, and puts AlterPullFragment into the shoppingcar_content
 * container. initView must run first, since it sets the layout that provides both the views and
 * the container.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.AlterPullFragment;

/*个人信息修改收藏*/
public class AlterPullActivity extends BastActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initFragment();
    }
    private void initFragment() {
        FragmentManager supportFragmentManger = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManger.beginTransaction();
        transaction.replace(R.id.shoppingcar_content, new AlterPullFragment());
        transaction.commit();
    }
    private void initView() {//设定布局
        setContentView(R.layout.shoppingcarpage);
        // Both views are looked up right after setContentView; the return button only finishes
        // this screen.
        TextView user_title = (TextView) findViewById(R.id.user_title);
        RelativeLayout person_set_return = (RelativeLayout) findViewById(R.id.person_set_return);
        person_set_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        user_title.setText("修改我的展览");
    }

    private void initData() {

    }
}
