/*
 * Holds one notice read from JSON, with every key read through optString or optInt, so absent keys
 * become empty strings or 0. The fields are public as well as exposed through getters, and the
 * state is the only value with a setter.
 */
package com.taltevan.art.model;

import org.json.JSONObject;

public class Notice {
    public String sId;
    public String sUserId;
    public String sFrom;
    public String sXid;
    public String sTitle;
    public String sContext;
    public String sCreatedAt;
    /**
     * This 0 initialiser is always overwritten, because the constructor assigns nState from
     * optInt.
     */
    public int nState = 0;

    public Notice(JSONObject obj) {
        sId = obj.optString("id");
        sUserId = obj.optString("user_id");
        sFrom = obj.optString("from");
        sXid = obj.optString("xid");
        sTitle = obj.optString("title");
        sContext = obj.optString("context");
        sCreatedAt = obj.optString("created_at");
        nState = obj.optInt("state");
    }

    public String getId() {
        return sId;
    }

    public String getUserId() {
        return  sUserId;
    }

    public String getFrom() {
        return sFrom;
    }

    public String getXid() {
        return sXid;
    }

    public String getTitle() {
        return sTitle;
    }

    public String getContext() {
        return sContext;
    }

    public String getCreatedAt() {
        return sCreatedAt;
    }

    public int getState() {
        return nState;
    }

    /**
     * Changes only this in-memory copy; nothing in this class sends the new state anywhere.
     */
    public void setState(int state) {
        nState = state;
    }
}
