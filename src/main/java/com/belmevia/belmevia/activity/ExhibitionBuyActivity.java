/*
 * Shows an ExhibitionFragment full-screen inside the shared main layout. onCreate sets the content
 * view first, so the fl_content container exists when the fragment transaction replaces it.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.ExhibitionFragment;
import com.belmevia.belmevia.tools.MyApplication;

public class ExhibitionBuyActivity extends BastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initFragment();
    }
    private void initFragment(){
        // Registers this activity with MyApplication under the key "ExhibitionBuyActivity", before
        // the fragment is added.
        MyApplication.addDestoryActivity(this, "ExhibitionBuyActivity");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_content, new ExhibitionFragment());
        transaction.commit();
    }
    private void initView() {
        setContentView(R.layout.activity_main);
    }

    private void initData() {
        
    }
    
}
