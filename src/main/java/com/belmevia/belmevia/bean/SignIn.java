/*
 * Reads the sign-in reply's "message" text, which is null if the key is absent.
 */
package com.belmevia.belmevia.bean;

/**
 * Reply of the daily sign-in.
 */
public class SignIn {

    private String message;

    public String getMessage() {
        return message;
    }
}
