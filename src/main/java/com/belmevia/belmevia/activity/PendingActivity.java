/*
 * Hosts PendingFragment in the fl_content container of activity_main. initView sets the layout
 * before initFragment commits, so the container exists.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.PendingFragment;

public class PendingActivity extends BastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initFragment();

    }

    private void initFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // Any fragment already in fl_content is replaced, leaving one PendingFragment after
        // recreation.
        fragmentTransaction.replace(R.id.fl_content,new PendingFragment());
        fragmentTransaction.commit();

    }


    private void initView() {
        setContentView(R.layout.activity_main);
    }

    private void initData() {


    }
}
