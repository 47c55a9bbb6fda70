/*
 * Holds a post's id, title and cover picture. The id is an int and reads as 0 when the key is
 * missing.
 */
package com.belmevia.belmevia.bean.home;

/**
 * One community post shown on the home page.
 */
public class Communities {

    private int id;
    private String title;
    private String cover;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
