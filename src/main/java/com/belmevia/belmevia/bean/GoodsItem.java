/*
 * Holds the four fields each goods list row shows: id, picture, name and price text.
 * ClassifyBean3's and HistoryBean's rows extend it without adding fields.
 */
package com.belmevia.belmevia.bean;

/**
 * A goods as the goods lists give it (category pages, search, browsing history, collections,
 * goods groups, the home page's goods, a goods' recommendations).
 */
public class GoodsItem {

    private int goods_id;
    private String goods_pic;
    private String goods_name;
    /**
     * Price as text; any sum has to parse it first.
     */
    private String goods_price;

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_pic() {
        return goods_pic;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }
}
