/*
 * Describes the activity detail reply. Two levels are named activity: the outer ActivityBeanX
 * groups the activity's own fields with its ticket types, and a top-level user gives the
 * publisher. Every field but the ticket types' is_selected flag is read-only and comes from the
 * reply. That flag lets a chooser mark one ticket type, but nothing here clears the others, so
 * setting one leaves any earlier choice still set. Prices and times stay as text.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * Reply of GET /api/activities/{activity_id}: the activity, its ticket types and its publisher.
 */
public class ActivitiesBean {

    /**
     * The outer wrapper; getActivity().getActivity() reaches the activity's own fields.
     */
    private ActivityBeanX activity;
    private UserBean user;

    public ActivityBeanX getActivity() {
        return activity;
    }

    public UserBean getUser() {
        return user;
    }

    public static class ActivityBeanX {

        /**
         * Same key as the outer field, one level down.
         */
        private ActivityBean activity;
        private List<ActivityGoodsBean> activity_goods;

        public ActivityBean getActivity() {
            return activity;
        }

        public List<ActivityGoodsBean> getActivity_goods() {
            return activity_goods;
        }

        public static class ActivityBean {

            private int id;
            private String title;
            /**
             * HTML of the detail page.
             */
            private String body;
            private List<String> pictures;
            private int likes;
            private int sales;
            /**
             * Time text as the reply gives it; it is not parsed here.
             */
            private String times;
            private String address;
            private String description;
            /**
             * Price as text, not a number.
             */
            private String price;
            private String contacts;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getBody() {
                return body;
            }

            public List<String> getPictures() {
                return pictures;
            }

            public int getLikes() {
                return likes;
            }

            public int getSales() {
                return sales;
            }

            public String getTimes() {
                return times;
            }

            public String getAddress() {
                return address;
            }

            public String getDescription() {
                return description;
            }

            public String getPrice() {
                return price;
            }

            public String getContacts() {
                return contacts;
            }
        }

        /**
         * One ticket type of the activity.
         */
        public static class ActivityGoodsBean {

            private int id;
            private String goods_name;
            /**
             * Price as text; any sum over ticket types has to parse it first.
             */
            private String goods_price;
            /**
             * Which ticket type is ticked in the chooser; set on the phone, not by the server.
             */
            private boolean is_selected;

            public int getId() {
                return id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            /**
             * Marks this ticket type only; the flags of the other types keep their values.
             */
            public void setIs_selected(boolean is_selected) {
                this.is_selected = is_selected;
            }

            public boolean isIs_selected() {
                return is_selected;
            }
        }
    }

    /**
     * The publisher of the activity.
     */
    public static class UserBean {

        private String name;
        /**
         * May be null.
         */
        private String mobile;
        private String avatar;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
