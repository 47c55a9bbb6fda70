/*
 * Holds one page of records of coupons bought with points, each with the coupon's name, when it
 * was collected and the points it cost, all as text.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * One page of the coupons the user bought with points.
 */
public class ConvertRecordList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String collection_time;
        private String integral;

        public String getName() {
            return name;
        }

        public String getCollection_time() {
            return collection_time;
        }

        public String getIntegral() {
            return integral;
        }
    }
}
