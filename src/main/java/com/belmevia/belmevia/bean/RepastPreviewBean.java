/*
 * Reads a restaurant-order preview as three parts that reuse ExhibitionBean's order-goods, order
 * and extra shapes. Only the order part adds a field, promotion_fee, which is kept as text.
 */
package com.belmevia.belmevia.bean;

/**
 * Preview of a restaurant order.
 */
public class RepastPreviewBean {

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

    public static class OrderGoodsBean extends ExhibitionBean.OrderGoodsBean {
    }

    public static class OrderBean extends ExhibitionBean.OrderBean {

        /**
         * An addition to ExhibitionBean.OrderBean's fields; null when the key is absent.
         */
        private String promotion_fee;

        public String getPromotion_fee() {
            return promotion_fee;
        }
    }

    public static class ExtraBean extends ExhibitionBean.ExtraBean {
    }
}
