/*
 * Reads the restaurant choices as a list of options plus the server's pick in seleted, spelled as
 * the key is. Each option has a check flag that the phone sets with setCheck to mark the ticked
 * row, while every other field comes from the reply.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * The restaurants the user can pay at.
 */
public class SelectShopBean {

    private List<OptionsBean> options;
    private SeletedBean seleted;

    public List<OptionsBean> getOptions() {
        return options;
    }

    public SeletedBean getSeleted() {
        return seleted;
    }

    public static class OptionsBean {

        private int id;
        private String logo;
        private String name;
        private String address;
        /**
         * Which shop is ticked in the list; set on the phone.
         */
        private boolean check;

        public int getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isCheck() {
            return check;
        }
    }

    /**
     * The shop the server picks by default.
     */
    public static class SeletedBean {

        private int id;
        private String logo;
        private String name;

        public int getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }
    }
}
