/*
 * Holds the top-level goods categories, each an id and a name.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * Top-level goods categories.
 */
public class ClassifyBean1 {

    /**
     * Categories in the order the reply gives them.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int category_id;
        private String category_name;

        public int getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }
    }
}
