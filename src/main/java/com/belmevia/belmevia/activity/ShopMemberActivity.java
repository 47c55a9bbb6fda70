/*
 * Hosts ShopMemberFragment in a shell screen. onCreate sets the shared activity_main layout, runs
 * the empty initData, then swaps the fragment into fl_content. The layout must be set first,
 * because the transaction needs that container.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.ShopMemberFragment;

public class ShopMemberActivity extends BastActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initView();
        initData();
        initFragment();
    }

    /**
     * 展示fragment
     */
    private void initFragment() {
        // Every onCreate commits a new fragment with replace, so after a recreation it takes the
        // place of any fragment restored in fl_content.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        ShopMemberFragment shopMemberFragment = new ShopMemberFragment();
        fragmentTransaction.replace(R.id.fl_content,shopMemberFragment);
        fragmentTransaction.commit();
    }
    /**
     * 初始化
     */
    private void initData() {

    }

    /**
     * 初始化view
     */
    private void initView() {
        setContentView(R.layout.activity_main);
    }
}
