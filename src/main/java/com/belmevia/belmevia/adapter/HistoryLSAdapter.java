package com.belmevia.belmevia.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the history screen in the order HistoryFragment adds them: seckill, activities,
 * browsing history and collections.
 * The page titles are the tab texts of the PagerSlidingTabStrip. The pages keep the old
 * visible-hint calls, which BastFragment uses to show its loading dialog on the visible page.
 */
public class HistoryLSAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"秒杀", "活动", "历史", "收藏"};
    private List<Fragment> list;

    public HistoryLSAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
