/*
 * Exposes one read-only message field; nothing in the class sets it.
 */
package com.belmevia.belmevia.tools.net.bean;

/**
 * Body of an HTTP 500 reply.
 */
public class ErrorMessage {

    private String message;

    public String getMessage() {
        return message;
    }
}
