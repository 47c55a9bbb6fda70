/*
 * Hosts the shop home page: a JavaScript bridge web view loads HttpUrl.SHOP_HOME, and any message
 * the page sends through the bridge's default handler is handed as a string to
 * StartActivityUtils.disposeData to open the matching screen. The classify, search and cart
 * buttons open their activities directly through StartActivityUtils.startAC. initView must run
 * first, because initData works on the injected fields.
 */
package com.belmevia.belmevia.adapter.imp;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.ClassifyActivity;
import com.belmevia.belmevia.activity.SeachActivity;
import com.belmevia.belmevia.activity.ShoppingCarActivity;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.StartActivityUtils;

/**
 * “首页” 页面
 *
 */
public class ShopPage extends BastFragment implements View.OnClickListener {
    @ViewInject(R.id.new_home)
    private BridgeWebView webView;
    @ViewInject(R.id.person_set_foot)
    private LinearLayout person_set_foot;
    @ViewInject(R.id.home_classify)
    private ImageButton home_classify;
    @ViewInject(R.id.searchView)
    private ImageView searchView;
    @ViewInject(R.id.shopping_car)
    private ImageButton shopping_car;


    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_new_home, null);
        ViewUtils.inject(this, view);
        return view;
    }


    @Override
    protected void initData() {
        home_classify.setOnClickListener(this);
        searchView.setOnClickListener(this);
        shopping_car.setOnClickListener(this);
        WebSettings ws = webView.getSettings();
        // The bridge depends on JavaScript, so the page's calls into the default handler work only
        // with this setting on.
        ws.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21, and compatibility mode lets a secure page
        // still load some insecure subresources such as images.
        if (Build.VERSION.SDK_INT >= 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        ws.setBlockNetworkImage(false);
        webView.loadUrl(HttpUrl.SHOP_HOME);
        // The default handler receives the page's messages that name no handler; the data string
        // is passed through unchanged to disposeData.
        webView.setDefaultHandler(new BridgeHandler() {

            @Override
            public void handler(final String data, CallBackFunction function) {
                StartActivityUtils.disposeData(activity, data);
            }

        });
        // loadUrl returns before the page finishes loading, so the dialog closes as soon as
        // loading starts.
        dialog.dismiss();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //点击分类
            case R.id.home_classify:
                StartActivityUtils.startAC(activity, ClassifyActivity.class);
                break;
            case R.id.searchView:
                StartActivityUtils.startAC(activity, SeachActivity.class);
                break;
            case R.id.shopping_car:
                StartActivityUtils.startAC(activity, ShoppingCarActivity.class);
                break;
        }
    }
}
