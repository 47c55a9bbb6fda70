/*
 * Passes home-page goods beans to GoodsCardAdapter with opensDetail true, so each card starts the
 * goods detail screen with its goods id.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;

import com.belmevia.belmevia.bean.home.HomeBean;

import java.util.List;

/**
 * Goods grid of the home page, one picture card per goods. Tapping a card opens the goods detail
 * page.
 */
public class HomeGridvAdapter extends GoodsCardAdapter {

    public HomeGridvAdapter(Context context, List<HomeBean.BlocksBean.GoodsBean> list) {
        super(context, list, true);
    }
}
