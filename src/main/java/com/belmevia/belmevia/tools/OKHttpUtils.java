/*
 * Builds form POST, GET and multipart requests and runs them synchronously on one shared
 * OkHttpClient, whose interceptor can redirect every request to another server. Every public
 * method funnels into send. send executes the call and hands a 2xx body to Network.callBack;
 * otherwise it logs and, when a Context was given, posts a toast to the main thread. post and get
 * are package-visible so HttpTools builds identical requests.
 */
package com.belmevia.belmevia.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Static OkHttp helpers for the shop. The calls are synchronous: callers run them on their own
 * worker thread, and callBack runs on that same thread with the body of a 2xx response. Failed
 * requests (no answer, or a status outside 2xx) do not call back.
 * <p>
 * CLIENT is the shop's one OkHttpClient; HttpTools and BaseNetwork send through it too.
 */
public class OKHttpUtils {

    private static final String TAG = "OKHttpUtils";

    /**
     * Set to a base such as "http://127.0.0.1:8123", every request's scheme, host and port are
     * replaced by it; path and query stay. Unset, requests go to the hosts they name.
     */
    public static final String SERVER_PROPERTY = "app.server";

    /**
     * Allows 15 s to connect and 30 s for each read or write.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    String server = System.getProperty(SERVER_PROPERTY);
                    if (server == null || server.isEmpty()) {
                        return chain.proceed(request);
                    }
                    okhttp3.HttpUrl base = okhttp3.HttpUrl.get(server);
                    okhttp3.HttpUrl url = request.url().newBuilder()
                            .scheme(base.scheme())
                            .host(base.host())
                            .port(base.port())
                            .build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            })
            .build();

    /**
     * A handler on the main looper, used only to show failure toasts from the worker thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * POST of a form. The form is read entry by entry, so an IdentityHashMap can send one name
     * several times (e.g. "cart_ids[]").
     */
    public static void postOkhttpCODE(Map<String, String> form, String url, Network network) {
        // Without a Context, a failure leaves only the log entry.
        send(null, post(form, null, url), network);
    }

    /**
     * POST of a form with extra request headers (e.g. "access-token").
     */
    public static void postOkhttpCODE(Map<String, String> form, Map<String, String> headers, String url, Network network) {
        send(null, post(form, headers, url), network);
    }

    /**
     * As postOkhttpCODE(form, url, network); a failure is also shown to the user as a toast.
     */
    public static void postOkhttpCODE(Context context, Map<String, String> form, String url, Network network) {
        send(context, post(form, null, url), network);
    }

    /**
     * The same as the headers overload, plus a toast on failure.
     */
    public static void postOkhttpCODE(Context context, Map<String, String> form, Map<String, String> headers, String url, Network network) {
        send(context, post(form, headers, url), network);
    }

    /**
     * GET with the given request headers (e.g. "access-token").
     */
    public static void getOKhttpCood(Map<String, String> headers, String url, Network network) {
        send(null, get(headers, url), network);
    }

    /**
     * As getOKhttpCood(headers, url, network); a failure is also shown to the user as a toast.
     */
    public static void getOKhttpCood(Context context, Map<String, String> headers, String url, Network network) {
        send(context, get(headers, url), network);
    }

    /**
     * Uploads local image files as one multipart POST, one "images[]" part per path. The server
     * answers with the URLs of the stored images.
     */
    public static void uploadImages(String url, List<String> paths, Network network) {
        // Each part is named after its file, with a content type guessed from the name. The file
        // is read when the request is sent, so a missing file fails the whole upload with an
        // IOException; that error is only logged because no Context is passed.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String path : paths) {
            File file = new File(path);
            body.addFormDataPart("images[]", file.getName(),
                    RequestBody.create(MediaType.parse(mimeType(file.getName())), file));
        }
        send(null, new Request.Builder().url(url).post(body.build()).build(), network);
    }

    /**
     * Builds a form POST; shared with HttpTools.
     */
    static Request post(Map<String, String> form, Map<String, String> headers, String url) {
        FormBody.Builder body = new FormBody.Builder();
        // String.valueOf turns a null value into the text "null" instead of failing.
        for (Map.Entry<String, String> entry : form.entrySet()) {
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Request.Builder builder = new Request.Builder().url(url).post(body.build());
        addHeaders(builder, headers);
        return builder.build();
    }

    /**
     * Builds a GET; shared with HttpTools.
     */
    static Request get(Map<String, String> headers, String url) {
        Request.Builder builder = new Request.Builder().url(url).get();
        addHeaders(builder, headers);
        return builder.build();
    }

    /**
     * null means no headers; header() replaces any earlier value with the same name.
     */
    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    private static void send(final Context context, Request request, Network network) {
        String body = null;
        // The body is read inside the try, so the response is closed before the callback runs; a
        // body that cannot be read counts as a failure.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (response.isSuccessful()) {
                body = response.body().string();
            } else {
                Log.e(TAG, request.method() + " " + request.url() + " answered " + response.code());
            }
        } catch (IOException e) {
            Log.e(TAG, request.method() + " " + request.url() + " failed", e);
        }
        // Exceptions thrown by callBack are not caught and reach the caller's thread.
        if (body != null) {
            network.callBack(body);
        } else if (context != null) {
            // The toast touches the UI, so it goes to the main thread.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Utils.showTextToas(context, "请求失败，请重试");
                }
            });
        }
    }

    /**
     * Example: "a.png" gives image/png; a name with an unknown extension falls back to image/jpeg.
     */
    private static String mimeType(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "image/jpeg";
    }
}
