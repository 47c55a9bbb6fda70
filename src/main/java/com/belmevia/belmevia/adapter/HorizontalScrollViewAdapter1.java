package com.belmevia.belmevia.adapter;

import android.content.Context;

import com.belmevia.belmevia.bean.home.HomeBean;

import java.util.List;

/**
 * Goods of the home page's shop block, one picture card per goods for MyHorizontalScrollView.
 * Taps are handled by the strip's item click listener.
 */
public class HorizontalScrollViewAdapter1 extends GoodsCardAdapter {

    public HorizontalScrollViewAdapter1(Context context, List<HomeBean.BlocksBean.GoodsBean> list) {
        super(context, list, false);
    }
}
