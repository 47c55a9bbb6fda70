/*
 * Adapts an RxJava subscription to a two-callback listener and can show a ProgressHUD while the
 * request runs. onStart opens the dialog when progress was requested, using the given message or a
 * fixed default. onNext, onCompleted and onError all close it. Errors are turned into a numeric
 * code and text: HTTP errors use the response status, and 500 bodies are parsed as JSON. Other
 * errors use -1. The subscriber is also the dialog's cancel listener, so a cancel on the dialog
 * unsubscribes.
 */
package com.belmevia.belmevia.tools.net.progress;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;
import com.belmevia.belmevia.tools.net.bean.ErrorMessage;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * <p>
 * Progress handler.
 * </p>
 */

public class ProgressSubscriber<T> extends Subscriber<T> implements DialogInterface.OnCancelListener {
    private String Method_Tag;
    private String message;
    private SubscriberOnNextListener<T> mListener;
    private ProgressHUD mProgressHUD;
    private Context mContext;
    private boolean mIsProgress;

    /**
     * Progress stays off with this constructor, so no dialog is shown.
     */
    public ProgressSubscriber(SubscriberOnNextListener<T> onNextListener, Context context) {
        mListener = onNextListener;
        mContext = context;
        this.mIsProgress = false;
    }


    /**
     * Only this constructor sets Method_Tag; with the other two it stays null, and log lines then
     * begin with the text null.
     */
    public ProgressSubscriber(String Method_Tag, SubscriberOnNextListener<T> onNextListener, Context context, boolean isProgress) {
        this.Method_Tag = Method_Tag;
        mListener = onNextListener;
        mContext = context;
        mIsProgress = isProgress;
    }


    public ProgressSubscriber(SubscriberOnNextListener<T> onNextListener, Context context, boolean isProgress, String msg) {
        mListener = onNextListener;
        mContext = context;
        mIsProgress = isProgress;
        message = msg;
    }

    private void showProgressDialog() {
        if (mProgressHUD == null) {
            mProgressHUD = new ProgressHUD(mContext);
        }
        mProgressHUD = mProgressHUD.show(mContext, "加载中", false, this);
    }

    private void showProgressDialog(String message) {
        if (mProgressHUD == null) {
            mProgressHUD = new ProgressHUD(mContext);
        }
        mProgressHUD = mProgressHUD.show(mContext, message, false, this);
    }

    /**
     * Nulling the field makes repeated calls harmless, since onNext, onCompleted and onError can
     * each reach here.
     */
    private void dismissProgressDialog() {
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
            mProgressHUD = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mIsProgress) {
            if (message == null || message.equals("")) {
                showProgressDialog();
            } else {
                showProgressDialog(message);
            }

        }
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    @Override
    public void onNext(T t) {
        // The dialog closes on the first item, before the listener runs.
        dismissProgressDialog();
        mListener.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException error = (HttpException) e;
            ResponseBody responseBody = error.response().errorBody();
            // The status code both picks the branch below and is passed to the listener unchanged.
            int code = ((HttpException) e).response().code();
            Logger.e(this.Method_Tag + "返回的code:" + code);
            switch (code) {
                case 401:
                    // A 401 reports the exception text without reading the body; appending an
                    // empty string turns a null message into the text null.
                    mListener.onError(code, e.getMessage() + "");
                    break;
                case 500:
                    // A 500 body is parsed as ErrorMessage JSON and its message goes to the
                    // listener; a read or parse failure reports the exception message with the same code.
                    try {
                        String s = responseBody.string();
                        Logger.e(this.Method_Tag + "请求500:" + s);
                        Gson gson = new Gson();
                        ErrorMessage todos = gson.fromJson(s, ErrorMessage.class);
                        String errorMsg = todos == null ? e.getMessage() + "" : todos.getMessage();
                        Logger.e(this.Method_Tag + "返回的错误:" + errorMsg);
                        mListener.onError(code, errorMsg);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        mListener.onError(code, e1.getMessage());
                    } catch (JsonSyntaxException e1) {
                        e1.printStackTrace();
                        mListener.onError(code, e1.getMessage());
                    }
                    break;
                // Any other status, for example 404, goes to the listener with the exception
                // message as it is.
                default:
                    mListener.onError(code, e.getMessage());
            }
        } else {
            // A non-HTTP error with a null message never reaches the listener, though the dialog
            // is still closed below.
            if (e.getMessage() != null) {
                mListener.onError(-1, e.getMessage());
            }
        }

        dismissProgressDialog();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The dialog is shown non-cancelable, so back presses and outside taps do not reach here;
        // only an explicit cancel on it does, and that unsubscribes this subscriber.
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }


}
