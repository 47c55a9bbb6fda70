/*
 * Holds the preview of an activity ticket order in three parts. order_goods has the ticket's
 * cover, name, price and description; order has the goods amount and the order amount;
 * extra.activity has a message and a contact. Indent reuses the goods and extra parts for a placed
 * order.
 */
package com.belmevia.belmevia.bean;

/**
 * Preview of an activity ticket order.
 */
public class ExhibitionBean {

    private OrderGoodsBean order_goods;
    private OrderBean order;
    private ExtraBean extra;

    public OrderGoodsBean getOrder_goods() {
        return order_goods;
    }

    public OrderBean getOrder() {
        return order;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public static class OrderGoodsBean {

        private String goods_cover;
        private String goods_name;
        private String goods_price;
        private String goods_desc;

        public String getGoods_cover() {
            return goods_cover;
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
    }

    public static class OrderBean {

        /**
         * Goods total as text; order_amount is the order total, also text.
         */
        private String goods_amount;
        private String order_amount;

        public String getGoods_amount() {
            return goods_amount;
        }

        public String getOrder_amount() {
            return order_amount;
        }
    }

    public static class ExtraBean {

        private ActivityBean activity;

        public ActivityBean getActivity() {
            return activity;
        }

        public static class ActivityBean {

            /**
             * Message string of the activity, as the reply gives it.
             */
            private String message;
            private String contact;

            public String getMessage() {
                return message;
            }

            public String getContact() {
                return contact;
            }
        }
    }
}
