/*
 * Text checks used by the JPush receiver.
 */
package com.belmevia.belmevia.tools.Jpush;

/**
 * Helpers for the JPush message receiver.
 */
public class ExampleUtil {

    /**
     * True for null, or text that is empty once trimmed.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
