/*
 * Callback with two notify forms, one carrying info and a title, one with no arguments.
 */
package com.belmevia.belmevia.tools;

public interface Update {
    void myNotify(String info,String title);
    void myNotify();
}
