/*
 * Reads a user's id, name, avatar and follow count from a server JSON object into strings; the
 * count is kept as text too.
 */
package com.taltevan.art.model;

import org.json.JSONObject;

public class User {
    private String sId;
    private String sName;
    private String sAvatar;
    private String sFollowNum;

    /**
     * With a null obj every field stays null, because a comment's "user" may be missing.
     */
    public User(JSONObject obj) {
        if(obj == null)
            return;

        // optString never returns null, so callers can tell a missing object (every field null)
        // from an object that lacks some keys.
        sId = obj.optString("id");
        sName = obj.optString("name");
        sAvatar = obj.optString("avatar");
        sFollowNum = obj.optString("follow_num");
    }

    public String getId() {
        return sId;
    }

    public String getName() {
        return sName;
    }

    public String getAvatar() {
        return sAvatar;
    }

    public String getFollowNum() {
        return sFollowNum;
    }
}
