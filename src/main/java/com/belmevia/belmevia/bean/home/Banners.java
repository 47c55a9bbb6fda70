/*
 * Holds a banner's picture address and the link it leads to, both text read by key.
 */
package com.belmevia.belmevia.bean.home;

/**
 * One banner of the home page.
 */
public class Banners {

    private String picture;
    private String link;

    public String getPicture() {
        return picture;
    }

    public String getLink() {
        return link;
    }
}
