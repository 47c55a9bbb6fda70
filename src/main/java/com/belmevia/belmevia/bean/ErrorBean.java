/*
 * Carries only the message of an error reply.
 */
package com.belmevia.belmevia.bean;

/**
 * An error reply of the shop server.
 */
public class ErrorBean {

    private String message;

    public String getMessage() {
        return message;
    }
}
