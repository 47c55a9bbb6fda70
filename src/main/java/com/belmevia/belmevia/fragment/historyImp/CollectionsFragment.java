/*
 * Reuses HistoriesFragment's request, parsing and adapter, and changes only the address url
 * returns, so collections and footprints share one reply shape.
 */
package com.belmevia.belmevia.fragment.historyImp;

import com.belmevia.belmevia.tools.HttpUrl;

/**
 * 我的收藏：收藏的商品，点击条目进入商品详情（HistoryLVAdapter 负责跳转）
 * The same goods list as the footprints, from another address. Goods collected on the detail
 * page since the last visit show up when the page comes back.
 */
public class CollectionsFragment extends HistoriesFragment {

    @Override
    protected String url() {
        return HttpUrl.GOODS_collections;
    }
}
