/*
 * Supplies the four history pages and their fixed tab titles to TitledPagerAdapter. Titles are
 * matched to pages only by position, so the fragment list must hold the pages in the same order as
 * the titles.
 */
package com.belmevia.belmevia.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages of the history screen in the order HistoryFragment adds them: seckill, activities,
 * browsing history and collections.
 * The page titles are the tab texts of the PagerSlidingTabStrip. The pages keep the old
 * visible-hint calls, which BastFragment uses to show its loading dialog on the visible page.
 */
public class HistoryLSAdapter extends TitledPagerAdapter {

    public HistoryLSAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, list, "秒杀", "活动", "历史", "收藏");
    }
}
