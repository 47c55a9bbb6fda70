/*
 * Hosts ParticularsFragment in the fl_content container of activity_main and exposes the launching
 * Intent's "goodsID" extra through getGoodsID. The content view is set first so that the fragment
 * transaction finds its container.
 */
package com.belmevia.belmevia.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.ParticularsFragment;

public class ParticularsActivity extends BastActivity {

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
        // replace removes any fragment already in fl_content before adding the new instance.
        fragmentTransaction.replace(R.id.fl_content, new ParticularsFragment());
        fragmentTransaction.commit();

    }


    private void initData() {
    }
    //获取列表传递过来的基本数据
    public String getGoodsID() {
        // Reads the current Intent on every call and returns null when the launcher supplied no
        // "goodsID" extra.
        Intent intent = getIntent();
        return intent.getStringExtra("goodsID");
    }


}
