/*
 * Shows logistics details by hosting a LogisticsFragment: onCreate inflates activity_main and then
 * swaps the fragment into its fl_content container.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.LogisticsFragment;

/**
 *  物流！
 */
public class LogisticsActivity extends BastActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initFragment();
    }

    /**
     *  物流详情！
     */
    private void initFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        LogisticsFragment logisticsFragment = new LogisticsFragment();
        // replace needs the fl_content view from activity_main, so initView must run before
        // initFragment. replace also removes any fragment already in that container.
        transaction.replace(R.id.fl_content,logisticsFragment);
        transaction.commit();
    }

    private void initData() {
    }

    private void initView() {
        setContentView(R.layout.activity_main);

    }
}
