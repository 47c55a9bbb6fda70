/*
 * Hosts OrderStatusFragment in the fl_content container of the activity_main layout. initView sets
 * the content view before initFragment commits, so the container id exists when the transaction
 * runs.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.OrderStatusFragment;

public class OrderStatusActivity extends BastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initFragment();
    }


    private void initView() {
        setContentView(R.layout.activity_main);
    }

    private void initFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // replace drops any fragment already in fl_content, so a recreated activity ends up with a
        // single OrderStatusFragment.
        fragmentTransaction.replace(R.id.fl_content,new OrderStatusFragment());
        fragmentTransaction.commit();

    }


    private void initData() {


    }
}
