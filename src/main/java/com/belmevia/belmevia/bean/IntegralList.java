/*
 * Holds one page of points-history rows read from a reply whose "data" key is a list. Each row has
 * four text fields and no setters, so the rows are only filled reflectively, for example by Gson,
 * keyed by field name.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * One page of the user's points history.
 */
public class IntegralList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String rule_name;
        private String create;
        private String statusCodeText;
        private String status;

        public String getRule_name() {
            return rule_name;
        }

        public String getCreate() {
            return create;
        }

        public String getStatusCodeText() {
            return statusCodeText;
        }

        public String getStatus() {
            return status;
        }
    }
}
