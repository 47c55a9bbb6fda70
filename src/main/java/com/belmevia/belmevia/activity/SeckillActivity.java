/*
 * Seckill screen that reuses the shopping-cart page layout: it hides the publish button, sets the
 * title to "秒杀", closes on the back row and puts a new SeckillFragment into the
 * shoppingcar_content container. onCreate sets the layout before the fragment transaction runs.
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
import com.belmevia.belmevia.fragment.historyImp.SeckillFragment;

/**
 * 秒杀，显示秒杀页
 */
public class SeckillActivity extends BastActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化View

        initView();
        //初始化数据
        initData();
        //初始化框架
        initFragment();
    }
    /**
     * 初始化框架
     */
    private void initFragment() {
        //得到FragmentManager
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        //开启事务
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        //替换
        transaction.replace(R.id.shoppingcar_content, new SeckillFragment());

        //替换完成，提交
        transaction.commit();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // This layout is shared with the shopping-cart page, so the steps below adapt it to this
        // screen.
        setContentView(R.layout.shoppingcarpage);
        TextView userTitle = findViewById(R.id.user_title);
        ImageButton goPublish = findViewById(R.id.go_publish);
        // The shared layout has a publish button that this screen does not use.
        goPublish.setVisibility(View.GONE);
        RelativeLayout personSetReturn = findViewById(R.id.person_set_return);
        // The back row only closes this screen.
        personSetReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        userTitle.setText("秒杀");
    }

    /**
     * 初始化数据
     */
    private void initData() {

    }
}
