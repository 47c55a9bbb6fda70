/*
 * Adds a saved address through a web page. A bridge-enabled WebView loads the address form with
 * the user's token, and the screen closes on the return button or when the page sends any message
 * over the JavaScript bridge. Views come from xUtils injection, so initView runs before initData.
 */
package com.belmevia.belmevia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.UserAccountNumber;

/*
* 新增收藏地址需要用webview网页
* */
public class AddSiteActivity extends BastActivity {

    @ViewInject(R.id.person_set_return)
    private RelativeLayout addsite_return;//返回按钮
    @ViewInject(R.id.fl_site_web)
    private BridgeWebView fl_site_web;//网页视图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        addsite_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // JavaScript is turned on before loading, since the page and the bridge both need scripts
        // to run.
        fl_site_web.getSettings().setJavaScriptEnabled(true);
        // The token is concatenated directly after HttpUrl.ADD_ACCESS, so that constant decides
        // how the token is passed to the page.
        String url = HttpUrl.ADD_ACCESS + UserAccountNumber.getToken(this);
        fl_site_web.loadUrl(url);
        //网页通过桥接发来消息时关闭页面
        fl_site_web.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                finish();
            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_addsite);
        ViewUtils.inject(this);
    }
}
