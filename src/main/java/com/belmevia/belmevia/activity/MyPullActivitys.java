/*
 * Screen that shows the user's own posts by placing MyPullFragment into the shoppingcar_content
 * container of the shoppingcarpage layout. initView runs first because it sets the content view,
 * and both the findViewById calls and the fragment container depend on it. Its back control closes
 * the screen, and its publish button opens PublishActivity on top of it.
 */
package com.belmevia.belmevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.imp.MyPullFragment;

public class MyPullActivitys extends BastActivity {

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
        // replace removes any fragment already in the container, so onCreate running again, as on
        // recreation, swaps in a fresh MyPullFragment instance instead of stacking a second one.
        fragmentTransaction.replace(R.id.shoppingcar_content, new MyPullFragment());
        fragmentTransaction.commit();
    }

    private void initView() {
        // Must precede every findViewById below; before it, the lookups return null.
        setContentView(R.layout.shoppingcarpage);
        TextView view = (TextView) findViewById(R.id.user_title);
        RelativeLayout person_set_return = (RelativeLayout) findViewById(R.id.person_set_return);
        person_set_return.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );
        ImageButton go_publish = findViewById(R.id.go_publish);
        go_publish.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts PublishActivity without finishing this screen, so back returns
                        // here.
                        Intent intent = new Intent(MyPullActivitys.this, PublishActivity.class);
                        startActivity(intent);
                    }
                }
        );
        // Overwrites whatever title text the layout defines.
        view.setText("我的发布");
    }

    private void initData() {

    }
}
