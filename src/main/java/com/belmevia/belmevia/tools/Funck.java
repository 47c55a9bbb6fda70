/*
 * Callback through which an implementer receives one integer message.
 */
package com.belmevia.belmevia.tools;

public interface Funck {
    public void sendMessage(int msg);
}
