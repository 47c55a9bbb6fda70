/*
 * Hosts SiteFragment in a shell screen. onCreate sets the activity_main layout first, runs the
 * empty initData, and then commits a transaction that places the fragment in the fl_content
 * container.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.SiteFragment;

public class SiteSelectionActivity extends BastActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initView();
        initData();
        initFragment();
    }

    /**
     * 初始化view
     */
    private void initView() {
        setContentView(R.layout.activity_main);
    }

    /**
     * 展示fragment
     */
    private void initFragment() {
        // Each call creates a new SiteFragment and replaces, rather than adds to, whatever
        // fl_content currently holds.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        SiteFragment siteFragment = new SiteFragment();
        fragmentTransaction.replace(R.id.fl_content,siteFragment);
        fragmentTransaction.commit();
    }
    /**
     * 初始化
     */
    private void initData() {

    }
}
