/*
 * The multipart body is built in the constructor and enqueued on the shared HttpApi client, so the
 * app.server redirect applies to uploads too. The reply is read and closed through HttpApi.body,
 * and then the status alone decides the outcome: the body is passed on as raw text, without JSON
 * parsing. Errors are posted through the same kind of main-looper Handler as success.
 */
package com.taltevan.art.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one local file straight to the storage host that the server hands out
 * (/Api/tweet.media/initVideoUpload): a multipart POST of the given form fields (key, policy,
 * OSSAccessKeyId, signature, ...) followed by the file as "file". Creating it sends it at once;
 * a 2xx answer hands its body to returnData, anything else calls onError, both on the main
 * thread.
 */
public abstract class HttpOss {

    private final Handler oMainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param activity   the screen that asks
     * @param sHost      the upload address
     * @param fields     the signed form fields, sent before the file
     * @param sFilePath  the local file
     * @param sMimeType  the file's type, e.g. "video/mp4"
     */
    public HttpOss(Activity activity, String sHost, TreeMap<String, String> fields, String sFilePath, String sMimeType) {
        File oFile = new File(sFilePath);
        MultipartBody.Builder oBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A TreeMap yields its keys in ascending, case-sensitive order, so the parts go out
        // sorted. The keys key, policy, OSSAccessKeyId and signature are sent as OSSAccessKeyId,
        // key, policy, signature.
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            oBody.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // Added after the loop so the file is always the last part, after every signed field. The
        // file itself is read only when OkHttp writes the request, on its own thread.
        oBody.addFormDataPart("file", oFile.getName(), RequestBody.create(MediaType.parse(sMimeType), oFile));

        Request oRequest = new Request.Builder()
                .url(sHost)
                .post(oBody.build())
                .build();
        HttpApi.client().newCall(oRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError("上传失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Declared final so that the Runnable below can capture it.
                final String sBody;
                try {
                    sBody = HttpApi.body(response);
                } catch (IOException e) {
                    onFailure(call, e); // a reply cut short fails as the call itself does
                    return;
                }
                // Any non-2xx code fails with that code in the message; a 403 gives the message
                // ending in (403).
                if (!response.isSuccessful()) {
                    postError("上传失败(" + response.code() + ")");
                    return;
                }
                oMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        returnData(sBody);
                    }
                });
            }
        });
    }

    private void postError(final String sMsg) {
        oMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(sMsg);
            }
        });
    }

    protected abstract void returnData(String body);

    protected abstract void onError(String msg);
}
