/*
 * Hosts ActivityFragment in the main layout's fl_content container; MainActivity opens it with a
 * link extra for scanned web addresses. Swipe-back from BastActivity stays enabled.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.ActivityFragment;

public class ActivityActivity extends BastActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();//加载视图
        initData();
        initFragment();
    }

    /**
     * Called after setContentView so the container exists; replace discards any fragment already
     * in fl_content.
     */
    private void initFragment() {
        FragmentManager supportFragmentManger = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManger.beginTransaction();
        transaction.replace(R.id.fl_content, new ActivityFragment());
        transaction.commit();
    }

    private void initView() {//设定布局
        setContentView(R.layout.activity_main);
    }

    private void initData() {

    }

}
