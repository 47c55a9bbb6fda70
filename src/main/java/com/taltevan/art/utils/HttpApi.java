/*
 * A subclass supplies returnData and onError. The constructor builds the form body, posts it
 * through the shared client and leaves the reply to OkHttp's background thread. That thread reads
 * and closes the body, checks the HTTP status, parses the JSON and checks code, then posts exactly
 * one of the two callbacks through a main-looper Handler. client() and body() are package-level so
 * that HttpOss reuses the same client, interceptor and body handling.
 */
package com.taltevan.art.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taltevan.art.community.MCDApplication;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the community server. Creating it sends it at once: the path goes after
 * Global.HOST, the params (and the signed-in user's id as "user_id") as a form POST. The reply
 * is JSON {"code", "msg", "data"}: code 1 hands the whole reply to returnData, any other code
 * hands its "msg" to onError, as does a failed call. Both run on the main thread.
 */
public abstract class HttpApi {

    /**
     * Created lazily by client() and shared by every HttpApi and HttpOss request, so all of them
     * use one client and its connection pool.
     */
    private static OkHttpClient oClient;
    /**
     * Bound to the main looper, so callbacks posted from OkHttp's thread run where views may be
     * touched.
     */
    private final Handler oMainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param activity the screen that asks; the callbacks update its views
     * @param sPath    the API path, e.g. "/Api/tweet.index/info"
     * @param params   form fields; null values are left out
     */
    public HttpApi(Activity activity, String sPath, Map<String, ?> params) {
        FormBody.Builder oForm = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Entries with null values are skipped. Other values become text through
                // String.valueOf, so the Integer 3 is sent as "3".
                if (entry.getValue() != null) {
                    oForm.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        // Added after the caller's fields, so every request carries the signed-in user's id.
        oForm.add("user_id", "" + MCDApplication.getUserId_2());

        Request oRequest = new Request.Builder()
                .url(Global.HOST + sPath)
                .post(oForm.build())
                .build();
        // enqueue returns at once. The callbacks below run on an OkHttp worker thread, never on
        // the main thread, so they reach the subclass only through oMainHandler.
        client().newCall(oRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String sBody;
                // The body is read before the status check because body() closes the response.
                // Returning early on a bad status first would leave that response open.
                try {
                    sBody = body(response);
                } catch (IOException e) {
                    onFailure(call, e); // a reply cut short fails as the call itself does
                    return;
                }
                // Any non-2xx status reports its code whatever the body held; a 500 gives the
                // message ending in (500).
                if (!response.isSuccessful()) {
                    postError("服务器错误(" + response.code() + ")");
                    return;
                }
                final JSONObject oJson;
                try {
                    oJson = new JSONObject(sBody);
                } catch (JSONException e) {
                    postError("数据解析失败");
                    return;
                }
                // optInt turns a missing or non-numeric code into 0 and the string "1" into 1, so
                // only a code equal to 1 counts as success.
                if (oJson.optInt("code") == 1) {
                    oMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            returnData(oJson);
                        }
                    });
                } else {
                    // optString gives empty text rather than null when msg is missing, so onError
                    // never receives null from this path.
                    postError(oJson.optString("msg"));
                }
            }
        });
    }

    /**
     * Every error path goes through here, so onError, like returnData, always runs on the main
     * thread.
     */
    private void postError(final String sMsg) {
        oMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(sMsg);
            }
        });
    }

    /**
     * The reply's body as text ("" when it has none); the reply is closed either way. Also used by
     * HttpOss.
     */
    static String body(Response response) throws IOException {
        try {
            // string() reads the whole body into memory and can be called only once per response,
            // which is why callers use the returned text.
            return response.body() != null ? response.body().string() : "";
        } finally {
            response.close();
        }
    }

    /**
     * The module's one OkHttpClient, also used by HttpOss. When the JVM property app.server is
     * set (e.g. http://127.0.0.1:8123), every request goes to that scheme, host and port,
     * keeping its path and query.
     */
    static synchronized OkHttpClient client() {
        // Because the method is synchronized, concurrent first requests still build only one
        // client.
        if (oClient == null) {
            oClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request oRequest = chain.request();
                            // The property is read on every request rather than once, so setting
                            // or clearing it takes effect from the next request on, without a new
                            // client.
                            String sServer = System.getProperty("app.server");
                            if (sServer == null || sServer.length() == 0) {
                                return chain.proceed(oRequest);
                            }
                            // HttpUrl.get throws on a value that is not a full http or https URL.
                            // If the value names no port, port() gives the scheme's default, 80 or
                            // 443.
                            HttpUrl oServer = HttpUrl.get(sServer);
                            HttpUrl oUrl = oRequest.url().newBuilder()
                                    .scheme(oServer.scheme())
                                    .host(oServer.host())
                                    .port(oServer.port())
                                    .build();
                            return chain.proceed(oRequest.newBuilder().url(oUrl).build());
                        }
                    })
                    .build();
        }
        return oClient;
    }

    /**
     * The whole reply ({"code":1, "msg", "data"}), on the main thread.
     */
    protected abstract void returnData(JSONObject json);

    /**
     * The server's "msg" for a refused request, or a message for a failed call, on the main
     * thread.
     */
    protected abstract void onError(String msg);
}
