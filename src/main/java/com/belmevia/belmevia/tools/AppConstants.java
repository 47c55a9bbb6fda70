/*
 * Holds a single public string constant, FIRST_OPEN, shared across the app.
 */
package com.belmevia.belmevia.tools;

public class AppConstants {
    public final static String FIRST_OPEN = "first_open";

}
