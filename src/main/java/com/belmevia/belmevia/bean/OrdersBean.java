/*
 * Holds a list of Data entries, each describing one child order: ids, an order number, a store
 * name, a status code with its text and level, a promotion fee and amount as strings, and the
 * goods in it. Goods are Child_order_goods objects with id, name, price, picture, quantity and two
 * SKU spec values. Both are non-static inner classes of OrdersBean, and every method only stores
 * or returns a field.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

public class OrdersBean {

    /**
     * Null until set; the setter keeps the caller's list reference.
     */
    private List<Data> data;

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Non-static inner class: each Data instance needs an enclosing OrdersBean and is created as
     * outer.new Data().
     */
    public class Data {
        /**
         * The fee and the amount are strings, so any arithmetic on them must parse first and
         * handle null.
         */
        private String child_promotion_fee;
        /**
         * child_order_id and order_id are separate ints, both 0 when unset; nothing here groups
         * entries by order_id.
         */
        private int child_order_id;
        private int order_id;
        private String order_sn;
        private String store_name;
        /**
         * The numeric status, its text and its level are set independently; no method keeps them
         * in step.
         */
        private int child_order_status;
        private String child_order_status_text;
        private String child_order_status_level;
        private String child_order_amount;
        /**
         * Its element type is declared on OrdersBean, not inside Data, so those goods objects are
         * bound to the outer OrdersBean rather than to the Data entry that lists them.
         */
        private List<Child_order_goods> child_order_goods;

        public String getChild_promotion_fee() {
            return child_promotion_fee;
        }

        public void setChild_promotion_fee(String child_promotion_fee) {
            this.child_promotion_fee = child_promotion_fee;
        }

        public void setChild_order_id(int child_order_id) {
            this.child_order_id = child_order_id;
        }

        public int getChild_order_id() {
            return child_order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setChild_order_status(int child_order_status) {
            this.child_order_status = child_order_status;
        }

        public int getChild_order_status() {
            return child_order_status;
        }

        public void setChild_order_status_text(String child_order_status_text) {
            this.child_order_status_text = child_order_status_text;
        }

        public String getChild_order_status_text() {
            return child_order_status_text;
        }

        public void setChild_order_status_level(String child_order_status_level) {
            this.child_order_status_level = child_order_status_level;
        }

        public String getChild_order_status_level() {
            return child_order_status_level;
        }

        public void setChild_order_amount(String child_order_amount) {
            this.child_order_amount = child_order_amount;
        }

        public String getChild_order_amount() {
            return child_order_amount;
        }

        public void setChild_order_goods(List<Child_order_goods> child_order_goods) {
            this.child_order_goods = child_order_goods;
        }

        public List<Child_order_goods> getChild_order_goods() {
            return child_order_goods;
        }


    }

    /**
     * Also a non-static inner class of OrdersBean, created as outer.new Child_order_goods().
     */
    public class Child_order_goods {
        private int goods_id;
        private String goods_name;
        private String goods_price;
        private String goods_pic;
        /**
         * Quantity as an int, 0 when unset.
         */
        private int goods_num;
        /**
         * Only two spec slots exist, so a SKU with more spec values has no field for them here,
         * and either slot may be null.
         */
        private String sku_spec_value_1;
        private String sku_spec_value_2;

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_pic(String goods_pic) {
            this.goods_pic = goods_pic;
        }

        public String getGoods_pic() {
            return goods_pic;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public void setSku_spec_value_1(String sku_spec_value_1) {
            this.sku_spec_value_1 = sku_spec_value_1;
        }

        public String getSku_spec_value_1() {
            return sku_spec_value_1;
        }

        public void setSku_spec_value_2(String sku_spec_value_2) {
            this.sku_spec_value_2 = sku_spec_value_2;
        }

        public String getSku_spec_value_2() {
            return sku_spec_value_2;
        }
    }

}
