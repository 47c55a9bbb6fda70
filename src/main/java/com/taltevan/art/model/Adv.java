/*
 * Holds one advertisement entry read from JSON: a title, an image URL and a link URL, each read
 * with optString so a missing key gives an empty string.
 */
package com.taltevan.art.model;

import org.json.JSONObject;

public class Adv {
    private String sTitle;
    private String sImgurl;
    private String sLinkUrl;

    public Adv(JSONObject obj) {
        sTitle = obj.optString("title");
        sImgurl = obj.optString("imgurl");
        sLinkUrl = obj.optString("link_url");
    }

    public String getTitle() {
        return sTitle;
    }

    public String getImgurl() {
        return sImgurl;
    }

    public String getLinkUrl() {
        return sLinkUrl;
    }
}
