/*
 * Models one order-detail reply as data with four parts: the delivery address, the store's goods,
 * the money summary, and the order's serial number and status. Each part is a separate static
 * class reached through Data, and each may be null when its key is missing, so callers test every
 * level before reading. Amounts and the status level are held as text, while the goods id and
 * count are ints.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * Detail of one (child) shop order.
 */
public class OrderBean {

    /**
     * Null when the reply has no data key; every getter below is reached through this one.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private Delivery_address delivery_address;
        private Store_items store_items;
        private Summary summary;
        private Detail detail;

        public Delivery_address getDelivery_address() {
            return delivery_address;
        }

        public Store_items getStore_items() {
            return store_items;
        }

        public Summary getSummary() {
            return summary;
        }

        public Detail getDetail() {
            return detail;
        }
    }

    public static class Delivery_address {

        private String name;
        private String mobile;
        private String city;
        private String county;
        private String address;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getAddress() {
            return address;
        }
    }

    public static class Store_items {

        /**
         * The order's item list. A missing key gives null, not an empty list.
         */
        private List<Goods> goods;

        public List<Goods> getGoods() {
            return goods;
        }
    }

    /**
     * One item of the order.
     */
    public static class Goods {

        private int goods_id;
        private String goods_name;
        /**
         * The price is text, not a number, so a line total needs parsing first: goods_num 2 with
         * price "9.90" gives 19.80.
         */
        private String goods_price;
        private String goods_pic;
        private int goods_num;
        /**
         * The chosen variant's first and second spec values; either one is null when its key is
         * absent.
         */
        private String sku_spec_value_1;
        private String sku_spec_value_2;

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_pic() {
            return goods_pic;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public String getSku_spec_value_1() {
            return sku_spec_value_1;
        }

        public String getSku_spec_value_2() {
            return sku_spec_value_2;
        }
    }

    public static class Summary {

        /**
         * All three amounts are kept as text, so showing them needs no parsing, but any arithmetic
         * on them does.
         */
        private String shipping_fee;
        private String promotion_fee;
        private String goods_amount;

        public String getShipping_fee() {
            return shipping_fee;
        }

        public String getPromotion_fee() {
            return promotion_fee;
        }

        public String getGoods_amount() {
            return goods_amount;
        }
    }

    public static class Detail {

        private String order_sn;
        private String created_at;
        private String child_order_status_text;
        /**
         * The status level is text, not an int, so comparing it with numbers needs parsing or
         * string equality.
         */
        private String child_order_status_level;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getChild_order_status_text() {
            return child_order_status_text;
        }

        public String getChild_order_status_level() {
            return child_order_status_level;
        }
    }
}
