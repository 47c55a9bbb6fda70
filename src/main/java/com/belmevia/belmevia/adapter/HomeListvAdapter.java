/*
 * Hands the home page's ActivitiesBean list to ActivitySpaceAdapter2, which does all the row
 * drawing and click handling. The explicitly typed unmodifiableList call lets an ActivitiesBean
 * list be passed where a DataBean list is expected.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;

import com.belmevia.belmevia.bean.ActivitySpaceBean;
import com.belmevia.belmevia.bean.home.HomeBean;

import java.util.Collections;
import java.util.List;

/**
 * Activities of the home page (the limited-time block), shown as the activity space list shows
 * them: cover, title, label tag in the label's colour, price and time. Tapping a row opens the
 * activity.
 */
public class HomeListvAdapter extends ActivitySpaceAdapter2 {

    public HomeListvAdapter(List<HomeBean.BlocksBean.ActivitiesBean> list, Context mActivity) {
        // A read-only view of the list, so rows added to it later show after notifyDataSetChanged.
        super(Collections.<ActivitySpaceBean.DataBean>unmodifiableList(list), mActivity);
    }
}
