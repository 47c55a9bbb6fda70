/*
 * Parses one group member entry from JSON into read-only fields: ids, a context string, an integer
 * identity, the creation time, the display name and the avatar. Each key is checked with has()
 * first, so a missing key becomes an empty string or 0.
 */
package com.taltevan.art.model;

import org.json.JSONObject;

public class GroupUser {
    private String sId;
    private String sUserId;
    private String sGroupId;
    private String sContext;
    private int nIdentity = 0;
    private String sCreatedAt;
    private String sName;
    private String sAvatar;

    public GroupUser(JSONObject obj) {
        // With a null object nothing is assigned: the string getters then return null and
        // getIdentity returns 0.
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

        if(obj.has("group_id"))
            sGroupId = obj.optString("group_id");
        else
            sGroupId = "";

        if(obj.has("context"))
            sContext = obj.optString("context");
        else
            sContext = "";

        // A non-numeric identity also comes out as 0, which cannot be told apart from a missing
        // key.
        if(obj.has("identity"))
            nIdentity = obj.optInt("identity");
        else
            nIdentity = 0;

        if(obj.has("created_at"))
            sCreatedAt = obj.optString("created_at");
        else
            sCreatedAt = "";

        if(obj.has("name"))
            sName = obj.optString("name");
        else
            sName = "";

        if(obj.has("avatar"))
            sAvatar = obj.optString("avatar");
        else
            sAvatar = "";
    }

    public String getId() {
        return sId;
    }

    public String getUserId() {
        return sUserId;
    }

    public String getGroupId() {
        return sGroupId;
    }

    public String getContext() {
        return sContext;
    }

    public int getIdentity() {
        return nIdentity;
    }

    public String getCreatedAt() {
        return sCreatedAt;
    }

    public String getAvatar() {
        return sAvatar;
    }

    public String getName() {
        return sName;
    }
}
