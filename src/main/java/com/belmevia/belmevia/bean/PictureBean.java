/*
 * Reads the "urls" list; null when the reply has no such key.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * URLs of uploaded images.
 */
public class PictureBean {

    private List<String> urls;

    public List<String> getUrls() {
        return urls;
    }
}
