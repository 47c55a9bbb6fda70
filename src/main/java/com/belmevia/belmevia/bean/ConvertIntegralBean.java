/*
 * Holds the coupons on sale for points, each with its id, type code, discount and threshold text,
 * and its price in points.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * Coupons that can be bought with points.
 */
public class ConvertIntegralBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int coupon_id;
        /**
         * 1 no threshold, 2 spend full_price to get discount off.
         */
        private int type;
        /**
         * Amount taken off, as text.
         */
        private String discount;
        /**
         * The spend threshold; it applies only to type 2.
         */
        private String full_price;
        /**
         * Points the coupon costs.
         */
        private String integral;

        public int getCoupon_id() {
            return coupon_id;
        }

        public int getType() {
            return type;
        }

        public String getDiscount() {
            return discount;
        }

        public String getFull_price() {
            return full_price;
        }

        public String getIntegral() {
            return integral;
        }
    }
}
