/*
 * Has a single method, so the host can pass a lambda or any small implementing class.
 */
package com.taltevan.art.port;

/**
 * Handed to the community's MainFragment by the host app: start() opens the host's sign-in
 * screen when a guarded action is used while not signed in.
 */
public interface StartLogin {
    void start();
}
