/*
 * Parses a group record from a JSON object into string and int fields plus an optional
 * administrator User, all exposed through getters only. Every key is tested with has() first, so
 * absent keys become an empty string or 0.
 */
package com.taltevan.art.model;

import org.json.JSONObject;

public class Group {
    private String sId;
    private String sPlateId;
    private String sUserId;
    private String sName;
    private String sDescription;
    private String sAvatar;
    private String sMobile;
    private String sCreatedAt;
    private int nMemberNun = 0;
    private int nMemberState = 0;
    private User oAdminUser;

    public Group(JSONObject obj) {
        // A null object returns at once, leaving every string field null and both counters at
        // their 0 initialisers, unlike the empty-string defaults used below.
        if(obj == null)
            return;

        if(obj.has("id"))
            sId = obj.optString("id");
        else
            sId = "";

        if(obj.has("user_id"))
            sUserId = obj.optString("user_id");
        else
            sUserId = "";

        if(obj.has("plate_id"))
            sPlateId = obj.optString("plate_id");
        else
            sPlateId = "";

        if(obj.has("name"))
            sName = obj.optString("name");
        else
            sName = "";

        if(obj.has("description"))
            sDescription = obj.optString("description");
        else
            sDescription = "";

        if(obj.has("avatar"))
            sAvatar = obj.optString("avatar");
        else
            sAvatar = "";

        if(obj.has("mobile"))
            sMobile = obj.optString("mobile");
        else
            sMobile = "";

        if(obj.has("created_at"))
            sCreatedAt = obj.optString("created_at");
        else
            sCreatedAt = "";

        // optInt also gives 0 when the value is present but not numeric, so "abc" reads the same
        // as a missing key, while "12" becomes 12.
        if(obj.has("member_num"))
            nMemberNun = obj.optInt("member_num");
        else
            nMemberNun = 0;

        if(obj.has("member_state"))
            nMemberState = obj.optInt("member_state");
        else
            nMemberState = 0;

        // optString on a nested object returns its JSON text, so any non-empty value passes this
        // test; if admin_user is a plain string such as "x", optJSONObject yields null and that
        // null is what User receives.
        if(obj.has("admin_user") && obj.optString("admin_user").length() > 0)
            oAdminUser = new User(obj.optJSONObject("admin_user"));
        else
            oAdminUser = null;
    }

    public String getId() {
        return sId;
    }

    public String getUserId() {
        return sUserId;
    }

    public String getPlateId() {
        return sPlateId;
    }

    public String getName() {
        return sName;
    }

    public String getDescription() {
        return sDescription;
    }

    public String getAvatar() {
        return sAvatar;
    }

    public String getMobile() {
        return sMobile;
    }

    public String getCreatedAt() {
        return sCreatedAt;
    }

    public int getMemberNun() {
        return nMemberNun;
    }

    public int getMemberState() {
        return nMemberState;
    }

    public User getAdminUser() {
        return oAdminUser;
    }
}
