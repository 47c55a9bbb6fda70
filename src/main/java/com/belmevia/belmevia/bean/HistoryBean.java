/*
 * Holds one page of browsed or collected goods, each a GoodsItem with nothing added.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * One page of browsed or collected goods.
 */
public class HistoryBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data extends GoodsItem {
    }
}
