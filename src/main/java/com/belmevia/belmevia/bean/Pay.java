/*
 * Reads is_free and params side by side from the reply. With is_free false, params holds the
 * fields a WeChat pay request needs. Unlike PayBean, these fields sit in a nested params object,
 * not at the top level.
 */
package com.belmevia.belmevia.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of an activity/restaurant payment: either free, or the WeChat pay parameters.
 */
public class Pay {

    private boolean is_free;
    private String message;
    private ParamsBean params;

    /**
     * Named isIs_free so the is-prefix getter pairs with the field is_free; a missing key reads as
     * false.
     */
    public boolean isIs_free() {
        return is_free;
    }

    public String getMessage() {
        return message;
    }

    public ParamsBean getParams() {
        return params;
    }

    /**
     * The WeChat pay request parameters.
     */
    public static class ParamsBean {

        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * The JSON key is "package", a Java keyword.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        /**
         * Text, read under the lowercase key "timestamp". PayBean reads "timeStamp" instead, and
         * Gson matches keys exactly.
         */
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
