package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * One page of a goods group (POST /do/goods/group).
 */
public class LifeBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One of the goods in the group.
     */
    public static class ListBean {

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
