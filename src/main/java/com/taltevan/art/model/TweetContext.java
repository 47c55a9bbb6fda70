/*
 * Parses the content part of a post: text, video and its thumbnail, title, description and a list
 * of images. Each image string becomes an inner Image that derives a thumbnail URL from the
 * original. Because Image is an inner class, it reads the size of the enclosing list while that
 * list is still being filled.
 */
package com.taltevan.art.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TweetContext {
    private String sTweet;
    private String sVideo;
    private String sVideoThumb;
    private String sTitle;
    private String sDescription;
    private JSONObject oJson;
    private ArrayList<Image> arrImages = new ArrayList<Image>();

    public class Image {
        private String sImageUrl;
        private String sThumbUrl;

        public Image(String imageUrl) {
            sImageUrl = imageUrl;

            // The URL is split on dots; a URL with no dot, or with nothing after its only dot,
            // such as "a.", yields one piece and is used unchanged as its own thumbnail.
            String[] name = imageUrl.split("\\.");
            if(name.length < 2) {
                sThumbUrl = imageUrl;
            }
            else {
                sThumbUrl = "";
                for(int i = 0; i < name.length; i++) {
                    if(i == (name.length - 1)) {
                        if(arrImages.size() > 1)
                            sThumbUrl += "_thumb." + name[i];
                        else
                            sThumbUrl += "." + name[i];
                    }
                    else {
                        // The first piece is appended bare and each later piece gets a leading
                        // dot, which restores the inner dots removed by the split.
                        if(sThumbUrl.length() > 0)
                            sThumbUrl += "." + name[i];
                        else
                            sThumbUrl += name[i];
                    }
                }
            }
        }

        public String getImageUrl() {
            return sImageUrl;
        }

        public String getThumbUrl() {
            return sThumbUrl;
        }
    }

    public TweetContext(JSONObject obj) {
        // obj must not be null; Tweet passes the result of optJSONObject straight in.
        oJson = obj;
        sTweet = obj.optString("tweet");
        sVideo = obj.optString("video");
        sVideoThumb = obj.optString("video_thumb");
        sTitle = obj.optString("title");
        sDescription = obj.optString("description");
        // The list exists before the loop because each Image constructor reads its size; an
        // element that is not a string is turned into text by optString.
        arrImages = new ArrayList<Image>();
        JSONArray imgs = obj.optJSONArray("images");
        if(imgs != null) {
            for(int i = 0; i < imgs.length(); i++) {
                arrImages.add(new Image(imgs.optString(i)));
            }
        }
    }

    public String getTweet() {
        return sTweet;
    }

    public String getVideo() {
        return sVideo;
    }

    public String getTitle() {
        return sTitle;
    }

    public String getDescription() {
        return sDescription;
    }

    public ArrayList<Image> getImages() {
        return arrImages;
    }

    public String getVideoThumbUrl() {
        return sVideoThumb;
    }
}
