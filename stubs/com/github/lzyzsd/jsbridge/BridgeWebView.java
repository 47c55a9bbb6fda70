// Stand-in for BridgeWebView (com.github.lzyzsd.jsbridge), a JavaScript bridge library that is
// not served here. A WebView whose pages get window.WebViewJavascriptBridge once loaded; a
// page's WebViewJavascriptBridge.send(data, callback) reaches the default handler on the main
// thread, and the handler's answer is passed to the page's callback. The bridge is added by this
// view's own WebViewClient, so a page loaded under a client set by the app has none.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

public class BridgeWebView extends WebView {

    /** The page side: send(data, callback) goes to the app; the app's answer comes back. */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},next=0;"
            + "window.WebViewJavascriptBridge={"
            + "send:function(data,callback){"
            + "var id='';"
            + "if(typeof callback==='function'){id='cb_'+(++next);callbacks[id]=callback;}"
            + "_jsBridgeNative.send(data==null?null:String(data),id);},"
            + "_handleResponse:function(id,data){"
            + "var callback=callbacks[id];if(callback){delete callbacks[id];callback(data);}}};"
            + "var event=document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady');"
            + "event.bridge=window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(event);"
            + "})();";

    private BridgeHandler defaultHandler;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("AddJavascriptInterface")
    private void init() {
        addJavascriptInterface(new NativeSide(), "_jsBridgeNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The script given to the page has only send and _handleResponse, whereas the
                // library's page script also has init, registerHandler and callHandler.
                evaluateJavascript(BRIDGE_JS, null);
            }
        });
    }

    /** Receives every message the page sends with WebViewJavascriptBridge.send. */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /** Called by the page's bridge on the WebView's JavaScript thread. */
    private class NativeSide {

        @JavascriptInterface
        public void send(final String data, final String callbackId) {
            post(new Runnable() {
                @Override
                public void run() {
                    // With no handler set, the page's callback is never called, whereas the
                    // library starts with a default handler that answers every message.
                    if (defaultHandler == null) {
                        return;
                    }
                    defaultHandler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            if (callbackId == null || callbackId.isEmpty()) {
                                return;
                            }
                            evaluateJavascript("WebViewJavascriptBridge._handleResponse("
                                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ");", null);
                        }
                    });
                }
            });
        }
    }
}
