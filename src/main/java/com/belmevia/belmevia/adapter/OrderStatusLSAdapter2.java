/*
 * Gives TitledPagerAdapter three fixed titles for order-status pages. It overrides getPageTitle so
 * that a position past the titles yields empty text instead of indexing outside the array.
 */
package com.belmevia.belmevia.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Status pages of an order list, one per status option from 0 (restaurant checks in TheCheckList,
 * activity orders in ActivitiesFragment2/4). Pages past the known titles get an empty title.
 * The page titles are the tab texts of the PagerSlidingTabStrip. The pages keep the old
 * visible-hint calls, which BastFragment uses to show its loading dialog on the visible page.
 */
public class OrderStatusLSAdapter2 extends TitledPagerAdapter {

    public OrderStatusLSAdapter2(FragmentManager fm, List<Fragment> list) {
        super(fm, list, "全部", "待付款", "已付款");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With four pages, position 3 falls past the three titles and gets "".
        return position < titles.length ? titles[position] : "";
    }
}
