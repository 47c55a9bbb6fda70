/*
 * Holds one page of activity ticket orders from the list reply. Each order has its status code and
 * text, order number, quantity, fee and amount text, and the ticket's cover, name, price and
 * description. toString lists every field, for logging.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * One page of the user's activity ticket orders.
 */
public class ActivitiesBody {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One activity ticket order.
     */
    public static class DataBean {

        private int id;
        /**
         * 10 is unpaid; 20 and 50 open the ticket screens.
         */
        private int order_status;
        /**
         * The status as worded by the server, shown beside the numeric code.
         */
        private String order_status_text;
        /**
         * Order number string; id is the numeric key.
         */
        private String order_sn;
        private int goods_num;
        private String promotion_fee;
        /**
         * Amount charged, as text.
         */
        private String order_amount;
        private String cover;
        private String goods_name;
        private String goods_price;
        private String goods_desc;

        public int getId() {
            return id;
        }

        public int getOrder_status() {
            return order_status;
        }

        public String getOrder_status_text() {
            return order_status_text;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public String getPromotion_fee() {
            return promotion_fee;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getCover() {
            return cover;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_desc() {
            return goods_desc;
        }

        @Override
        public String toString() {
            // Prints fields in declaration order and quotes the string fields, so a null string
            // comes out as 'null' inside the quotes, e.g. cover='null'.
            return "DataBean{" +
                    "id=" + id +
                    ", order_status=" + order_status +
                    ", order_status_text='" + order_status_text + '\'' +
                    ", order_sn='" + order_sn + '\'' +
                    ", goods_num=" + goods_num +
                    ", promotion_fee='" + promotion_fee + '\'' +
                    ", order_amount='" + order_amount + '\'' +
                    ", cover='" + cover + '\'' +
                    ", goods_name='" + goods_name + '\'' +
                    ", goods_price='" + goods_price + '\'' +
                    ", goods_desc='" + goods_desc + '\'' +
                    '}';
        }
    }
}
