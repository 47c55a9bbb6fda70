/*
 * Holds one search keyword entry from JSON with an integer id and count; missing or non-numeric
 * numbers read as 0, and a missing keyword reads as an empty string.
 */
package com.taltevan.art.model;

import org.json.JSONObject;

public class Search {
    private int nId;
    private String sKeyword;
    private int nNum;

    public Search(JSONObject obj) {
        nId = obj.optInt("id");
        sKeyword = obj.optString("keyword");
        nNum = obj.optInt("num");
    }

    public int getId() {
        return nId;
    }

    public String getKeyword() {
        return sKeyword;
    }

    public int getNum() {
        return nNum;
    }
}
