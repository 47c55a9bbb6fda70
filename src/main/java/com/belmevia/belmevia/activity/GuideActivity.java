/*
 * Runs a first-start guide: a ViewPager shows one SlideFragment per layout in PAGES, and a start
 * button is made visible when the last page is selected and hidden on any other. Pressing it
 * records in MySharedPreferences that the guide has been seen, opens MainActivity and finishes
 * this activity, so Back does not return to the guide.
 */
package com.belmevia.belmevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belmevia.belmevia.MainActivity;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.tools.MySharedPreferences;
import com.belmevia.belmevia.tools.SlideFragment;

/**
 * 首次启动的引导页：几页介绍，最后一页的按钮进入主页面
 */
public class GuideActivity extends AppCompatActivity {

    /**
     * One SlideFragment page per layout, in this order.
     */
    private static final int[] PAGES = {R.layout.guide_page_1, R.layout.guide_page_2, R.layout.guide_page_3};

    /**
     * Kept as a field because the page listener changes its visibility long after onCreate
     * returns.
     */
    private Button guideStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager guideVp = findViewById(R.id.guide_vp);
        guideStart = findViewById(R.id.guide_start);

        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen pages at STARTED, so only the
        // shown page reaches RESUMED. getItem and getCount both read PAGES, so adding a layout to
        // the array adds a page.
        guideVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return SlideFragment.newInstance(PAGES[position]);
            }

            @Override
            public int getCount() {
                return PAGES.length;
            }
        });
        // The start button shows only on the last page.
        guideVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // onPageSelected is not called for the first page at setup, so the button starts
                // with whatever visibility activity_guide declares. With three pages, only
                // position 2 shows it.
                guideStart.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        guideStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMainActivity();
            }
        });
    }

    /**
     * 引导结束，跳转到主页面
     */
    private void startMainActivity() {
        // The same flag and store that WelcomeActivity reads, so the guide shows only once.
        MySharedPreferences.SharedPreferencesUtil.getInstance(this).saveData("is_first_start", false);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
