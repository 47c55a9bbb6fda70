/*
 * Hosts the search fragment: onCreate sets the layout, runs an empty data step, then puts a new
 * SeachFragment into the fl_content container.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.SeachFragment;

public class SeachActivity extends BastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 初始化view
         */
        initView();

        /**
         * 初始化数据
         */
        initData();
        /**
         * 初始化框架
         */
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
        transaction.replace(R.id.fl_content, new SeachFragment());

        //替换完成后，提交事务
        transaction.commit();
    }


    /**
     * 初始化view
     */
    private void initView() {
        // The layout has to be in place first so the fl_content container exists when initFragment
        // replaces its content.
        setContentView(R.layout.activity_main);
    }

    /**
     * 初始化数据
     */
    private void initData() {

    }
}
