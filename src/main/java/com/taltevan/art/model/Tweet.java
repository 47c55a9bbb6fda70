/*
 * Parses one post from JSON into its counters, its flags, a nested TweetContext and an optional
 * User and Group. Counters are kept as strings. The follow, appreciate and favourite flags are
 * kept as ints that the getters treat as true only when they equal 1. The setters write 1 or 0
 * back, so these flags and two of the counters can be updated locally after parsing.
 */
package com.taltevan.art.model;

import java.util.ArrayList;

import org.json.JSONObject;

public class Tweet {
    private int nId;
    private String sPlateId;
    private String sUserId;
    private String sModelId;
    private TweetContext oTweetContext;
    private String sReadNum;
    private String sCommentNum;
    private String sAppreciateNum;
    private User oUser;
    private String oCreatedAt;
    private String sVideo;
    private int nIsFollow;
    private int nIsAppreciates;
    private int nIsFavorites;
    private String sFavoritesNum;
    private Group oGroup;

    /**
     * The constructor never fills this list, so getLabels returns an empty list unless a caller
     * adds to the list it returns.
     */
    private ArrayList<Label> arrLabels = new ArrayList<>();
    private ArrayList<String> arrImags = new ArrayList<>();

    public Tweet(JSONObject obj) {
        nId = obj.optInt("id");
        sPlateId = obj.optString("plate_id");
        sUserId = obj.optString("user_id");
        sModelId = obj.optString("model_id");
        // context is passed on without a null check, so TweetContext receives whatever
        // optJSONObject returns, which is null when the key is missing or is not an object.
        oTweetContext = new TweetContext(obj.optJSONObject("context"));
        sReadNum = obj.optString("read_num");
        sCommentNum = obj.optString("comment_num");
        sAppreciateNum = obj.optString("appreciate_num");
        // user is built only when it is present as an object; otherwise getUser returns null.
        if(obj.optJSONObject("user") != null)
            oUser = new User(obj.optJSONObject("user"));
        oCreatedAt = obj.optString("created_at");
        sVideo = obj.optString("video");
        nIsFollow = obj.optInt("is_follow");
        nIsAppreciates = obj.optInt("is_appreciates");
        nIsFavorites = obj.optInt("is_favorites");
        sFavoritesNum = obj.optString("favorites_num");
        // group follows the same rule as user, so getGroup can return null.
        if(obj.optJSONObject("group") != null)
            oGroup = new Group(obj.optJSONObject("group"));
    }

    public int getId() {
        return nId;
    }

    public String getPlateId() {
        return sPlateId;
    }

    public String getUserId() {
        return  sUserId;
    }

    public String getModelId() {
        return sModelId;
    }

    public String getReadNum() {
        return sReadNum;
    }

    public String getCommentNum() {
        return sCommentNum;
    }

    /**
     * Stores the count text exactly as given; no parsing or range check happens here or in
     * setFavoritesNum.
     */
    public void setAppreciateNum(String num) {
        sAppreciateNum = num;
    }

    public String getAppreciateNum() {
        return sAppreciateNum;
    }

    public void setFavoritesNum(String num) {
        sFavoritesNum = num;
    }

    public String getFavoritesNum() {
        return sFavoritesNum;
    }

    public TweetContext getTweetContext() {
        return oTweetContext;
    }

    public User getUser() {
        return oUser;
    }

    public String getCreatedAt() {
        return oCreatedAt;
    }

    public Group getGroup() {
        return oGroup;
    }

    public ArrayList<Label> getLabels() {
        return arrLabels;
    }

    public boolean getIsFollow() {
        return (nIsFollow == 1);
    }

    public void setIsFollow(boolean is) {
        // Maps true to 1 and false to 0, the same encoding that getIsFollow tests; the other two
        // flag setters follow this pattern.
        if(is == true)
            nIsFollow = 1;
        else
            nIsFollow = 0;
    }

    public boolean getIsAppreciates() {
        return (nIsAppreciates == 1);
    }

    public void setIsAppreciates(boolean is) {
        if(is == true)
            nIsAppreciates = 1;
        else
            nIsAppreciates = 0;
    }

    public boolean getIsFavorites() {
        return (nIsFavorites == 1);
    }

    public void setIsFavorites(boolean is) {
        if(is == true)
            nIsFavorites = 1;
        else
            nIsFavorites = 0;
    }
}
