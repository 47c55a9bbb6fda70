/*
 * Shows the user settings screen by setting the activity_main layout and then committing a
 * transaction that puts a new UserSetFragment into its fl_content container.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.UserSetFragment;

public class UserSetACtivity extends BastActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initView();
        initFragment();
    }

    private void initView() {
        setContentView(R.layout.activity_main);
    }

    private void initFragment() {
        // replace clears anything already in fl_content, so each onCreate leaves exactly one new
        // settings fragment there.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        UserSetFragment userFragment = new UserSetFragment();
        fragmentTransaction.replace(R.id.fl_content,userFragment);
        fragmentTransaction.commit();
    }
}
