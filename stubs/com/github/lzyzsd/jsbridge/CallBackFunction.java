// Stand-in for CallBackFunction (com.github.lzyzsd.jsbridge), part of a JavaScript bridge library
// that is not served here. Passes a handler's answer back to the page's callback.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
