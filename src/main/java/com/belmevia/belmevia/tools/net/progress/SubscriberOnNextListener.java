/*
 * Receives one result, or an error status code and message.
 */
package com.belmevia.belmevia.tools.net.progress;

public interface SubscriberOnNextListener<T> {
    void onNext(T t);
    void onError(int code, String message);
}
