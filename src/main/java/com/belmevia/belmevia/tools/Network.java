/*
 * Callback that receives a single string result through callBack.
 */
package com.belmevia.belmevia.tools;

public interface Network {

    void callBack(String back);
}
