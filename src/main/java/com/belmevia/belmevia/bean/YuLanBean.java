/*
 * Reads order from the payment preview. Its class adds nothing to RepastPreviewBean.OrderBean, so
 * both carry the same fields.
 */
package com.belmevia.belmevia.bean;

/**
 * Preview of the amounts of a restaurant payment.
 */
public class YuLanBean {

    private OrderBean order;

    public OrderBean getOrder() {
        return order;
    }

    /**
     * The amounts of the restaurant order preview (RepastPreviewBean.OrderBean).
     */
    public static class OrderBean extends RepastPreviewBean.OrderBean {
    }
}
