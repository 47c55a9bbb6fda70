/*
 * Hosts ClassifyFragment in the main layout's fl_content container; portrait lock and swipe-back
 * come from BastActivity.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.ClassifyFragment;

public class ClassifyActivity extends BastActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();//加载视图
        initData();
        initFragment();
    }

    /**
     * setContentView has already run, so the container exists; replace drops whatever fragment was
     * there before.
     */
    private void initFragment() {
        FragmentManager supportFragmentManger = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManger.beginTransaction();
        transaction.replace(R.id.fl_content, new ClassifyFragment());
        transaction.commit();
    }

    private void initView() {//设定布局
        setContentView(R.layout.activity_main);
    }

    private void initData() {

    }
}
