/*
 * Callback taking one parsed result together with a tip string.
 */
package com.belmevia.belmevia.tools.net.progress;

public interface GsonSubscriberOnNextListener<T> {
    void on_post_entity(T t, String tip);
}
