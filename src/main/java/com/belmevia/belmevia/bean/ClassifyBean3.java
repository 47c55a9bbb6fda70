/*
 * Holds one page of goods; each entry has GoodsItem's id, picture, name and price, unchanged.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * One page of goods in a category or a search.
 */
public class ClassifyBean3 {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends GoodsItem {
    }
}
