/*
 * Sends requests through the shared OKHttpUtils client and delivers the outcome to one of two
 * callbacks. The public methods only build a Request, mostly through OKHttpUtils.post and get, and
 * pass it on. body reads a 2xx body and closes the response before calling Funck; response hands
 * the open Response to Funck2 and closes it afterwards.
 */
package com.belmevia.belmevia.tools;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp helpers with two callbacks: Funck gets the body of a 2xx answer, Funck2 gets the whole
 * Response whatever its status. The calls are synchronous and send through OKHttpUtils.CLIENT;
 * callers run them on a worker thread and the callback runs on that thread. A request that gets
 * no answer calls back neither.
 */
public class HttpTools {

    private static final String TAG = "HttpTools";

    /**
     * Called only for a 2xx answer whose body was read without error.
     */
    public interface Funck {
        void success(String json);
    }

    /**
     * The Response stays open while success runs, so the body can be read there; it is closed
     * afterwards.
     */
    public interface Funck2 {
        void success(Response response);
    }

    public HttpTools() {
    }

    /**
     * POST of a form; funck gets the body of a 2xx answer.
     */
    public void postOkhttp(Map<String, String> form, String url, Funck funck) {
        // The null argument means no extra headers.
        body(OKHttpUtils.post(form, null, url), funck);
    }

    /**
     * POST of a form; funck2 gets the Response.
     */
    public void postOkhttpCODE(Map<String, String> form, String url, Funck2 funck2) {
        response(OKHttpUtils.post(form, null, url), funck2);
    }

    /**
     * POST of a form given the other way round: each key is the value to send and its value is
     * the field name, so one name can carry several values (e.g. "cart_ids[]").
     */
    public void postUnOkhttpCODE(Map<String, String> reversed, String url, Funck2 funck2) {
        // Example: {"12": "cart_ids[]", "15": "cart_ids[]"} sends cart_ids[]=12 and cart_ids[]=15.
        // Two equal values cannot both be sent from a map with unique keys. This request carries
        // no headers.
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : reversed.entrySet()) {
            body.add(entry.getValue(), entry.getKey());
        }
        response(new Request.Builder().url(url).post(body.build()).build(), funck2);
    }

    /**
     * GET with the given request headers; funck gets the body of a 2xx answer.
     */
    public void getOKhttp(Map<String, String> headers, String url, Funck funck) {
        body(OKHttpUtils.get(headers, url), funck);
    }

    /**
     * GET with the given request headers; funck2 gets the Response.
     */
    public void getOKhttpCood(Map<String, String> headers, String url, Funck2 funck2) {
        response(OKHttpUtils.get(headers, url), funck2);
    }

    private void body(Request request, Funck funck) {
        String body = null;
        // try-with-resources closes the response before funck runs, so funck gets only the text;
        // an exception thrown by funck is not caught here.
        try (Response response = OKHttpUtils.CLIENT.newCall(request).execute()) {
            if (response.isSuccessful()) {
                body = response.body().string();
            } else {
                Log.e(TAG, request.method() + " " + request.url() + " answered " + response.code());
            }
        } catch (IOException e) {
            Log.e(TAG, request.method() + " " + request.url() + " failed", e);
        }
        if (body != null) {
            funck.success(body);
        }
    }

    /**
     * Non-2xx answers reach funck2 too, so funck2 must check the code itself. The finally block
     * closes the response even when funck2 throws, and an IOException while sending means no
     * callback.
     */
    private void response(Request request, Funck2 funck2) {
        Response response;
        try {
            response = OKHttpUtils.CLIENT.newCall(request).execute();
        } catch (IOException e) {
            Log.e(TAG, request.method() + " " + request.url() + " failed", e);
            return;
        }
        try {
            funck2.success(response);
        } finally {
            response.close();
        }
    }
}
