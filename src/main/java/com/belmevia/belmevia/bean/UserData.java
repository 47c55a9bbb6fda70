/*
 * Reads a profile reply's name and avatar address; both are null when absent.
 */
package com.belmevia.belmevia.bean;

/**
 * The user's profile.
 */
public class UserData {

    private String name;
    private String avatar;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
