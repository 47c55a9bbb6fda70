package com.belmevia.belmevia.bean;

/**
 * Preview of the amounts of a restaurant payment.
 */
public class YuLanBean {

    private OrderBean order;

    public OrderBean getOrder() {
        return order;
    }

    public static class OrderBean {

        private String goods_amount;
        private String promotion_fee;
        private String order_amount;

        public String getGoods_amount() {
            return goods_amount;
        }

        public String getPromotion_fee() {
            return promotion_fee;
        }

        public String getOrder_amount() {
            return order_amount;
        }
    }
}
