/*
 * Holds one store's part of the shopping cart: the store's name and logo, plus its cart lines,
 * each with ids, goods name, spec, picture, price text and quantity. Only the tick state and the
 * quantity have setters, so they are the state the phone changes; every other field stays as the
 * reply gave it. A store's tick and its goods' ticks are separate fields and nothing here keeps
 * them in step, so ticking a store leaves its goods' ticks as they were.
 */
package com.belmevia.belmevia.adapter;

import java.util.List;

/**
 * One store's goods in the shopping cart (the cart reply is a list of these).
 */
public class ShoppingCars {

    private StoreBean store;
    /**
     * This store's cart lines, in the reply's order.
     */
    private List<CartGoodsBean> cart_goods;

    public StoreBean getStore() {
        return store;
    }

    public List<CartGoodsBean> getCart_goods() {
        return cart_goods;
    }

    public static class StoreBean {

        private String store_name;
        private String store_logo;
        /**
         * Ticked in the cart; set on the phone.
         */
        private boolean select;

        public String getStore_name() {
            return store_name;
        }

        public String getStore_logo() {
            return store_logo;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean getSelect() {
            return select;
        }
    }

    public static class CartGoodsBean {

        /**
         * Identifies this cart line; goods_id names the goods it holds.
         */
        private int cart_id;
        private int goods_id;
        private String goods_name;
        private String goods_spec;
        private String goods_pic;
        /**
         * Kept as text, so any total needs the price parsed first.
         */
        private String goods_price;
        private int goods_num;
        /**
         * Ticked in the cart; set on the phone.
         */
        private boolean select;

        public int getCart_id() {
            return cart_id;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_spec() {
            return goods_spec;
        }

        public String getGoods_pic() {
            return goods_pic;
        }

        public String getGoods_price() {
            return goods_price;
        }

        /**
         * Changes the count in this object only; nothing here tells the server.
         */
        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean getSelect() {
            return select;
        }
    }
}
