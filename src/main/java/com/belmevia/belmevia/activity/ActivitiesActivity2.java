/*
 * Hosts ActivitiesFragment3 in the fl_content container of the main layout, with BastActivity's
 * portrait lock and left-edge swipe-back left on.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.ActivitiesFragment3;

public class ActivitiesActivity2 extends BastActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();//加载视图
        initData();
        initFragment();
    }
    /**
     * Runs after initView so fl_content exists; replace puts a new fragment there on every
     * onCreate, including after recreation.
     */
    private void initFragment() {
        FragmentManager supportFragmentManger = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManger.beginTransaction();
        transaction.replace(R.id.fl_content, new ActivitiesFragment3());
        transaction.commit();
    }
    private void initView() {//设定布局
        setContentView(R.layout.activity_main);
    }

    private void initData() {

    }

}
