package com.belmevia.belmevia.adapter;

import android.content.Context;

import com.belmevia.belmevia.bean.ParticularsBean;

import java.util.List;

/**
 * Recommended goods under a goods detail page, one picture card per goods for
 * MyHorizontalScrollView. Tapping a card opens that goods' detail page.
 */
public class HorizontalScrollViewAdapter2 extends GoodsCardAdapter {

    public HorizontalScrollViewAdapter2(Context context, List<ParticularsBean.DataBeanXX.RecommendGoodsBean> list) {
        super(context, list, true);
    }
}
