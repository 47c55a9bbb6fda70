/*
 * Holds the user's delivery addresses. Each has its id, the recipient's name and mobile, province,
 * city, county, street address and whether it is the default. Gson fills the fields by name, and
 * takes the default flag from the key named in its annotation.
 */
package com.belmevia.belmevia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's delivery addresses.
 */
public class AddressBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private int delivery_address_id;
        private String name;
        private String mobile;
        private String province;
        private String city;
        private String county;
        /**
         * The street part only; province, city and county sit in their own fields.
         */
        private String address;
        /**
         * The JSON key is "default", a Java keyword, hence the field name.
         */
        @SerializedName("default")
        private boolean isDefault;

        public int getDelivery_address_id() {
            return delivery_address_id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getAddress() {
            return address;
        }

        /**
         * Changes this entry only; marking one address default does not clear the flag on the
         * others.
         */
        public void setDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public boolean getDefault() {
            return isDefault;
        }
    }
}
