/*
 * Reads a membership-package order preview: a total under store_goods_amount_dead, and the cart
 * rows being ordered, each with its cart id, picture, name, price, spec name and count.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * Preview of a membership package order.
 */
public class ShopMemberBean {

    private String store_goods_amount_dead;
    private List<OrderGoodsBean> order_goods;

    public String getStore_goods_amount_dead() {
        return store_goods_amount_dead;
    }

    public List<OrderGoodsBean> getOrder_goods() {
        return order_goods;
    }

    public static class OrderGoodsBean {

        private int cart_id;
        private String goods_pic;
        private String goods_name;
        private String goods_price;
        private String sku_name;
        /**
         * An int count. A line total is the price times the count, for example "99.00" × 2 =
         * 198.00, after parsing the price text.
         */
        private int cart_num;

        public int getCart_id() {
            return cart_id;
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

        public String getSku_name() {
            return sku_name;
        }

        public int getCart_num() {
            return cart_num;
        }
    }
}
