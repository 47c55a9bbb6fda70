/*
 * Reads a shop-order payment reply in which the WeChat pay fields sit at the top level beside
 * is_free and message, not inside a params object as in Pay.
 */
package com.belmevia.belmevia.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of a shop order payment: either free, or the WeChat pay parameters.
 */
public class PayBean {

    private boolean is_free;
    private String message;
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * The JSON key is "package", a Java keyword.
     */
    @SerializedName("package")
    private String _package;
    private String noncestr;
    /**
     * Gson matches keys case-sensitively, so this reads "timeStamp", and a reply keyed "timestamp"
     * leaves it null.
     */
    private String timeStamp;
    private String sign;

    public boolean isIs_free() {
        return is_free;
    }

    public String getMessage() {
        return message;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String get_package() {
        return _package;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
