/*
 * Hosts ShoppingCarFragmentV3 in a shell screen. onCreate sets the activity_main layout, runs the
 * empty initData, then places the fragment in fl_content. The container has to exist before the
 * transaction commits.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.ShoppingCarFragmentV3;

public class ShoppingCarActivity extends BastActivity {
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
        // replace removes any fragment already in fl_content, including one restored after
        // recreation, before adding the fresh instance.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        ShoppingCarFragmentV3 shoppingCarFra = new ShoppingCarFragmentV3();
        fragmentTransaction.replace(R.id.fl_content,shoppingCarFra);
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
