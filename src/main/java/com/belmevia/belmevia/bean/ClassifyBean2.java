/*
 * Holds the sub-categories of one category. Each has the same id and name as ClassifyBean1's
 * entries, plus a picture string.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * The sub-categories of one category.
 */
public class ClassifyBean2 {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private int category_id;
        private String category_name;
        /**
         * Picture string for this sub-category.
         */
        private String category_picture;

        public int getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getCategory_picture() {
            return category_picture;
        }
    }
}
