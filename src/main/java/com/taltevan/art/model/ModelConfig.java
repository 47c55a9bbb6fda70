/*
 * Holds one field rule read from JSON: key, type, error message text, a number and an is_null
 * flag; missing keys give empty strings or 0.
 */
package com.taltevan.art.model;

import org.json.JSONObject;

public class ModelConfig {
    private String sKey;
    private String sType;
    private String sErrMsg;
    private int nNum;
    private int nIsNull;

    public ModelConfig(JSONObject obj) {
        sKey = obj.optString("key");
        sType = obj.optString("type");
        sErrMsg = obj.optString("err_msg");
        nNum = obj.optInt("num");
        nIsNull = obj.optInt("is_null");
    }

    public String getKey() {
        return sKey;
    }

    public String getType() {
        return sType;
    }

    public String getErrMsg() {
        return sErrMsg;
    }

    public int getNum() {
        return nNum;
    }

    /**
     * True only when is_null is exactly 1; a value of 0 or 2, or a missing key, all give false.
     */
    public boolean IsNull() {
        return (nIsNull == 1);
    }
}
