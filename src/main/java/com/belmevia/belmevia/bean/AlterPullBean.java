/*
 * Holds what the edit screen of a published activity starts from. raw.activity has the saved
 * title, type id, times, address, description, extra, contacts and pictures, and
 * raw.activity_goods has the price packages, each with a name and price text. Nothing here has a
 * setter; the bean only carries the saved values.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * Reply of GET /api/activities/{id}/edit?action=prepare.
 */
public class AlterPullBean {

    private RawBean raw;

    public RawBean getRaw() {
        return raw;
    }

    /**
     * The published activity as it was saved, for editing.
     */
    public static class RawBean {

        private ActivityBean activity;
        private List<ActivityGoodsBean> activity_goods;

        public ActivityBean getActivity() {
            return activity;
        }

        public List<ActivityGoodsBean> getActivity_goods() {
            return activity_goods;
        }

        public static class ActivityBean {

            private String title;
            /**
             * Numeric id of the activity's type.
             */
            private int type_id;
            /**
             * "start" or "start~end", each "yyyy-MM-dd HH:mm".
             */
            private String times;
            private String address;
            private String description;
            private String extra;
            private String contacts;
            /**
             * Picture strings as saved, in reply order.
             */
            private List<String> pictures;

            public String getTitle() {
                return title;
            }

            public int getType_id() {
                return type_id;
            }

            /**
             * split("~") on "A~B" gives A and B; with no '~' it gives the whole string as the one
             * start time.
             */
            public String getTimes() {
                return times;
            }

            public String getAddress() {
                return address;
            }

            public String getDescription() {
                return description;
            }

            public String getExtra() {
                return extra;
            }

            public String getContacts() {
                return contacts;
            }

            public List<String> getPictures() {
                return pictures;
            }
        }

        /**
         * One price package.
         */
        public static class ActivityGoodsBean {

            private String goods_name;
            /**
             * Price as text; it has to be parsed before any arithmetic.
             */
            private String goods_price;

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_price() {
                return goods_price;
            }
        }
    }
}
