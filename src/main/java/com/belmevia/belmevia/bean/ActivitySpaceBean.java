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

    public static class DataBean {

        private int id;
        private String cover;
        private String title;
        private String time;
        private String price;
        private LabelBean label;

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

            public String getColor() {
                return color;
            }
        }
    }
}
