/*
 * Gives TitledPagerAdapter the five order pages with fixed titles. Titles are matched to pages
 * only by position, so the fragment list must be built in the same order as the titles.
 */
package com.belmevia.belmevia.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages of the order screen in the order OrderStatusFragment adds them: all orders, then the
 * pages of CompletedFragment, ObligationFragment, PendingFragment and ShippedFragment, which list
 * the order statuses 10 (unpaid: ALLListAdapter offers pay and cancel), 20, 30 and 50; the titles
 * are those of the "me" tab's entries that open each page.
 * The page titles are the tab texts of the PagerSlidingTabStrip. The pages keep the old
 * visible-hint calls, which BastFragment uses to show its loading dialog on the visible page.
 */
public class OrderStatusLSAdapter extends TitledPagerAdapter {

    public OrderStatusLSAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, list, "全部", "待付款", "待发货", "待收货", "已完成");
    }
}
