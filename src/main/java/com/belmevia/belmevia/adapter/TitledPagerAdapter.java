/*
 * Serves a ViewPager its pages from a fragment list and their tab titles from an array, so page i
 * shows list.get(i) under titles[i]. The count follows the list, so the titles array needs at
 * least as many entries, or getPageTitle throws ArrayIndexOutOfBoundsException.
 */
package com.belmevia.belmevia.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, the fragments in the order given, each titled by the title at its
 * position (the tab texts of a PagerSlidingTabStrip). HistoryLSAdapter and the
 * OrderStatusLSAdapters are this adapter with their titles.
 */
public class TitledPagerAdapter extends FragmentPagerAdapter {
    /**
     * Protected so that subclasses can read the titles they passed in.
     */
    protected final String[] titles;
    private List<Fragment> list;

    /**
     * Package-private, so only adapters in this package build it.
     */
    TitledPagerAdapter(FragmentManager fm, List<Fragment> list, String... titles) {
        super(fm);
        this.list = list;
        this.titles = titles;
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
        return titles[position];
    }
}
