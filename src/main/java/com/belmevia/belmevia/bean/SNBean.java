/*
 * Reads data.order_sn after an order is submitted; either level is null when its key is missing.
 */
package com.belmevia.belmevia.bean;

/**
 * Reply of an order submit: the new order's serial number.
 */
public class SNBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String order_sn;

        public String getOrder_sn() {
            return order_sn;
        }
    }
}
