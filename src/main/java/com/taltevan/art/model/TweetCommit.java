/*
 * Holds one comment on a post, read from JSON: ids, the text, an appreciate count kept as a
 * string, the author as a User, the creation time and an appreciated flag. The flag is stored as 0
 * or 1 and read back as a boolean, and both the count and the flag have setters for local updates.
 */
package com.taltevan.art.model;

import org.json.JSONObject;

public class TweetCommit {
    private String sId;
    private int nTweetId;
    private String sUserId;
    private String sContext;
    private String sAppreciateNum;
    private User oUser;
    private String oCreatedAt;
    private int nIsAppreciates;


    public TweetCommit(JSONObject obj) {
        sId = obj.optString("id");
        nTweetId = obj.optInt("tweet_id");
        sUserId = obj.optString("user_id");
        sContext = obj.optString("context");
        sAppreciateNum = obj.optString("appreciate_num");
        // Unlike Tweet, this builds the user unconditionally, so a missing or non-object user key
        // passes null to User.
        oUser = new User(obj.optJSONObject("user"));
        oCreatedAt = obj.optString("created_at");
        nIsAppreciates = obj.optInt("is_appreciates");
    }

    public String getId() {
        return sId;
    }

    public int getTweetId() {
        return nTweetId;
    }

    public String getUserId() {
        return sUserId;
    }

    public String getContext() {
        return sContext;
    }

    public String getAppreciateNum() {
        return sAppreciateNum;
    }

    public void setAppreciateNum(String num) {
        sAppreciateNum = num;
    }

    public User getUser() {
        return oUser;
    }

    public String getCreatedAt() {
        return oCreatedAt;
    }

    /**
     * True only when the stored value is exactly 1; setIsAppreciates writes 1 for true and 0 for
     * false.
     */
    public boolean getIsAppreciates() {
        return (nIsAppreciates == 1);
    }

    public void setIsAppreciates(boolean is) {
        if(is == true)
            nIsAppreciates = 1;
        else
            nIsAppreciates = 0;
    }

}
