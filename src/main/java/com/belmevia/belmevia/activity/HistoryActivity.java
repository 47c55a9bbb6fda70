/*
 * Hosts a HistoryFragment. onCreate inflates activity_main and then replaces its fl_content
 * container with a new fragment, in that order, so that the container exists when the transaction
 * runs.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.HistoryFragment;

public class HistoryActivity extends BastActivity {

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
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        HistoryFragment historyFragment = new HistoryFragment();
        fragmentTransaction.replace(R.id.fl_content, historyFragment);
        // The commit is asynchronous, so the fragment is attached after onCreate returns rather
        // than immediately.
        fragmentTransaction.commit();
    }


    private void initData() {

    }

}
