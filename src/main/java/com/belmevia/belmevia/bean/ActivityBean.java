/*
 * Holds one page of activity rows, each with id, cover, title, time and price text.
 * ActivitySpaceBean's rows extend this row type to add a label.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * One page of activities (the user's published ones, or the activity history).
 */
public class ActivityBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String cover;
        private String title;
        /**
         * Time text as given; it is not parsed here.
         */
        private String time;
        private String price;

        public int getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getPrice() {
            return price;
        }
    }
}
