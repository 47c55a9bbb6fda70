/*
 * Holds one page of activity space rows; each row reuses ActivityBean's row fields and adds a
 * label for the activity type, with its text and colour.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * One page of the activity space list.
 */
public class ActivitySpaceBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * An activity row (ActivityBean.DataBean) with its type's label.
     */
    public static class DataBean extends ActivityBean.DataBean {

        private LabelBean label;

        public LabelBean getLabel() {
            return label;
        }

        public static class LabelBean {

            private String label;
            /**
             * A colour such as "#RRGGBB".
             */
            private String color;

            public String getLabel() {
                return label;
            }

            /**
             * Returned as text; parsing the colour is left to the caller.
             */
            public String getColor() {
                return color;
            }
        }
    }
}
