/*
 * Carries only the message text of a failed code send.
 */
package com.belmevia.belmevia.bean;

/**
 * Reply when a verification code could not be sent.
 */
public class CodeBean420 {

    private String message;

    public String getMessage() {
        return message;
    }
}
