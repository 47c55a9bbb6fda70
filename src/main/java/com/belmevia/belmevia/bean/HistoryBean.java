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

    public static class Data {

        private int goods_id;
        private String goods_pic;
        private String goods_name;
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
}
