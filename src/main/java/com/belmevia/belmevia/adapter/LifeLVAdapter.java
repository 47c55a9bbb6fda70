package com.belmevia.belmevia.adapter;

import android.content.Context;

import com.belmevia.belmevia.bean.HistoryBean;
import com.belmevia.belmevia.bean.LifeBean;

import java.util.Collections;
import java.util.List;

/**
 * Goods of a goods group (life preference page), shown as the browsing history shows its goods:
 * the item id is the goods id, and tapping a row opens the goods detail page.
 */
public class LifeLVAdapter extends HistoryLVAdapter {
    public LifeLVAdapter(Context mActivity, List<LifeBean.ListBean> list) {
        // A read-only view of the list, so rows added to it later show after notifyDataSetChanged.
        super(mActivity, Collections.<HistoryBean.Data>unmodifiableList(list));
    }
}
