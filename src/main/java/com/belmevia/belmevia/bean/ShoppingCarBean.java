/*
 * Groups cart entries under one store: a store name, a select flag for the group, and a list of
 * Data entries, each holding cart, goods and SKU ids, name, spec text, picture, quantity and two
 * price strings. Accessors only store and return fields, so the group flag is not derived from the
 * entries' state.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

public class ShoppingCarBean {

    /**
     * Defaults to false; its getter is named getSelect rather than isSelect.
     */
    private boolean select;
    private String store_name;
    /**
     * Null until set; the setter keeps the caller's list reference.
     */
    private List<Data> data;

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Non-static inner class, so each entry needs an enclosing ShoppingCarBean and is created as
     * outer.new Data().
     */
    public class Data {
        private int cart_id;
        private int goods_id;
        private int goods_sku_id;
        private String goods_name;
        private String goods_spec;
        private String goods_pic;
        /**
         * Quantity as an int; no lower bound is enforced, so 0 or negative values are stored as
         * given.
         */
        private int goods_num;
        /**
         * Prices stay strings, so a line total needs goods_price parsed before multiplying by
         * goods_num.
         */
        private String goods_price_dead;
        private String goods_price;

        public void setCart_id(int cart_id) {
            this.cart_id = cart_id;
        }

        public int getCart_id() {
            return cart_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_sku_id(int goods_sku_id) {
            this.goods_sku_id = goods_sku_id;
        }

        public int getGoods_sku_id() {
            return goods_sku_id;
        }

        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price_dead(String goods_price_dead) {
            this.goods_price_dead = goods_price_dead;
        }

        public String getGoods_price_dead() {
            return goods_price_dead;
        }

        public void setGoods_pic(String goods_pic) {
            this.goods_pic = goods_pic;
        }

        public String getGoods_pic() {
            return goods_pic;
        }

        public void setGoods_spec(String goods_spec) {
            this.goods_spec = goods_spec;
        }

        public String getGoods_spec() {
            return goods_spec;
        }
    }
}
