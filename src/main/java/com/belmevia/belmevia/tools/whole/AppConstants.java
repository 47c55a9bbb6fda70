/*
 * Shared string constants for token parameter names, two base addresses and environment labels;
 * METHOD_NAME alone is mutable global state.
 */
package com.belmevia.belmevia.tools.whole;

public class AppConstants {
    public static String METHOD_NAME = "";
    public static final String ACCESS_TOKEN_BOTTOM = "access_token";
    public static final String ACCESS_TOKEN_MIDDEL = "access-token";
    public static final String QYTB = "https://app.service.example";
    public static final String SHANGHAI = "https://www.gallery.example";
    public static final String MAIN = "main";
    public static final String TEST = "test";
}
