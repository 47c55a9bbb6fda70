/*
 * Callback that hands one string back to its implementer.
 */
package com.belmevia.belmevia.tools;

public interface ReturnString {
    void rString(String s);
}
