/*
 * Reads a reply whose only field used here is the "message" text.
 */
package com.belmevia.belmevia.bean;

/**
 * A reply that carries only a message for the user.
 */
public class Message {

    private String message;

    public String getMessage() {
        return message;
    }
}
