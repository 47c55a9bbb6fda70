// Stand-in for BridgeHandler (com.github.lzyzsd.jsbridge), part of a JavaScript bridge library
// that is not served here. BridgeWebView hands it each message the page sends.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /** data: the page's message; function: answers the page. */
    void handler(String data, CallBackFunction function);
}
