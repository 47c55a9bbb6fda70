/*
 * Account deletion screen. It loads a web page into a BridgeWebView with the current access token
 * in the query string. A message from the page's JS bridge triggers logoutNumber, which posts the
 * deletion request from a worker thread. The callback sends what 1 to a main-thread handler, which
 * clears the stored token, shows a toast and closes the screen. The view fields are filled by
 * ViewUtils.inject in initView, so initData must follow initView.
 */
package com.belmevia.belmevia.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;

import crossoverone.statuslib.StatusUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *  注销账号！
 */
public class LogoutActivity extends BastActivity {
    @ViewInject(R.id.person_set_return)
    private RelativeLayout addsite_return;
    @ViewInject(R.id.activity_title)
    private TextView textView;
    @ViewInject(R.id.fl_site_web)
    private BridgeWebView fl_site_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffffff"),Color.parseColor("#33000000"));
        addsite_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
      // JavaScript must be enabled for the page and the JS bridge to run.
      fl_site_web.getSettings().setJavaScriptEnabled(true);
        // The current access token is added to the URL as the access_token query parameter.
        String url = "https://app.storefront.example/zhuxiao.html"+"?access_token="+ UserAccountNumber.getAccessToken(LogoutActivity.this);
        fl_site_web.loadUrl(url);
        // Any bridge message with no named handler reaches this default one. It ignores data,
        // never calls function back, and only starts logoutNumber.
        fl_site_web.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                logoutNumber();
            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_addsite);
        ViewUtils.inject(this);
        textView.setText("注销账号");

    }

    private void logoutNumber() {
            new Thread(new Runnable() {
                @Override
                public void run() {

                final Map <String,String> header = new HashMap<>();
                header.put("access-token", UserAccountNumber.getAccessToken(LogoutActivity.this));
                // Posts an empty form with the access-token header to HttpUrl.Destroy from the
                // worker thread. The callback does not read result and always posts what 1.
                OKHttpUtils.postOkhttpCODE(LogoutActivity.this, new HashMap(), header, HttpUrl.Destroy, new Network() {
                    @Override
                    public void callBack(String result) {
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                });


                }
            }).start();

    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shown only after the callback; the account is gone, so the local sign-in goes too.
            if(msg.what == 1){
                UserAccountNumber.reSetToken(LogoutActivity.this);
                Utils.showTextToas(LogoutActivity.this,"注销成功,江湖再见!");
                finish();
            }
        }
    };
}
