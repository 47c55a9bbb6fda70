/*
 * Shows the theme list screen: it reuses the shoppingcarpage frame, hides its publish button, sets
 * the title and makes the return area finish the activity, then puts an ActivityFragment into
 * shoppingcar_content.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.historyImp.ActivityFragment;

/**
 * 专题，显示专题活动列表（HttpUrl.ACTIVITY，专题栏目）
 */
public class ThemeActivity extends BastActivity {
    /**
     * The layout must be set before the fragment is placed in R.id.shoppingcar_content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化View
        initView();
        //初始化框架
        initFragment();
    }

    /**
     * 初始化框架
     */
    private void initFragment() {
        // replace rather than add, so a container that already holds a fragment ends up with only
        // this one. commit is asynchronous, so the fragment attaches after onCreate returns.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.shoppingcar_content, new ActivityFragment());
        transaction.commit();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The same page frame as the seckill screen: the publish button is hidden and the title
        // is set to the theme text.
        setContentView(R.layout.shoppingcarpage);
        TextView userTitle = findViewById(R.id.user_title);
        ImageButton goPublish = findViewById(R.id.go_publish);
        goPublish.setVisibility(View.GONE);
        RelativeLayout personSetReturn = findViewById(R.id.person_set_return);
        // Only the return area is wired here; the system Back button keeps its default behaviour
        // of finishing the activity.
        personSetReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        userTitle.setText("专题");
    }
}
