/*
 * Holds the coupons handed to the user. Each has id, type, name, threshold and discount text, end
 * time, duration and a scope text. The type decides whether full_price applies.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * Coupons handed to the user.
 */
public class CouponsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        /**
         * 1 no threshold, 2 spend full_price to get discount off.
         */
        private int type;
        private String name;
        /**
         * Threshold; per the type comment it applies to type 2.
         */
        private String full_price;
        private String discount;
        private String coupon_end_time;
        private String coupon_duration;
        /**
         * Text saying where the coupon applies, shown as given.
         */
        private String scope_use_text;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getFull_price() {
            return full_price;
        }

        public String getDiscount() {
            return discount;
        }

        public String getCoupon_end_time() {
            return coupon_end_time;
        }

        public String getCoupon_duration() {
            return coupon_duration;
        }

        public String getScope_use_text() {
            return scope_use_text;
        }
    }
}
