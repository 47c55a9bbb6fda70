package com.belmevia.belmevia.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Status pages of an order list, one per status option from 0 (restaurant checks in TheCheckList,
 * activity orders in ActivitiesFragment2/4). Pages past the known titles get an empty title.
 * The page titles are the tab texts of the PagerSlidingTabStrip. The pages keep the old
 * visible-hint calls, which BastFragment uses to show its loading dialog on the visible page.
 */
public class OrderStatusLSAdapter2 extends FragmentPagerAdapter {
    private static final String[] TITLES = {"全部", "待付款", "已付款"};
    private List<Fragment> list;

    public OrderStatusLSAdapter2(FragmentManager fm, List<Fragment> list) {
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
        return position < TITLES.length ? TITLES[position] : "";
    }
}
