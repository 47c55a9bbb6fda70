/*
 * Hosts ActivitiesFragment in the fl_content container of the main layout; MainActivity opens it
 * with the ActivitiesID extra from a scanned activity code. Unlike the main screen, it keeps
 * BastActivity's swipe-back gesture.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.ActivitiesFragment;

public class ActivitiesActivity extends BastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();//加载视图
        initData();
        initFragment();
    }

    /**
     * Runs after initView so fl_content exists; replace leaves only the new fragment in that
     * container.
     */
    private void initFragment() {
        FragmentManager supportFragmentManger = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManger.beginTransaction();
        transaction.replace(R.id.fl_content, new ActivitiesFragment());
        transaction.commit();
    }

    private void initView() {//设定布局
        setContentView(R.layout.activity_main);
    }

    private void initData() {

    }

}
