/*
 * Home page fragment that shows web content in a bridge web view, with search and scan buttons and
 * a coupon popup. initData wires the buttons, enables JavaScript, loads the home URL and installs
 * a default bridge handler. Every message from the page goes to StartActivityUtils.disposeData,
 * and "goods" and "community" also send 0 or 1 to the Funck given at construction. initData then
 * dismisses the base fragment's dialog and requests coupons. A non-empty result is shown as a
 * popup anchored below person_set_foot.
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
import com.google.zxing.integration.android.IntentIntegrator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.SeachActivity;
import com.belmevia.belmevia.bean.CouponsBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.Funck;
import com.belmevia.belmevia.tools.ScanActivity;
import com.belmevia.belmevia.tools.StartActivityUtils;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;
import com.belmevia.belmevia.view.HomePopuWindow;

import java.util.HashMap;

/**
 *
 * 新的首页
 */
public class NewHomePage extends BastFragment implements View.OnClickListener {
    @ViewInject(R.id.new_home)
    private BridgeWebView webView;
    @ViewInject(R.id.searchView)                    private ImageView searchView;
    @ViewInject(R.id.activity_scan)                 private ImageButton activity_scan;
    @ViewInject(R.id.person_set_foot)               private LinearLayout person_set_foot;
    /**
     * Callback supplied by the creator, used to report the "goods" and "community" bridge messages
     * as 0 and 1.
     */
    private Funck funck;



    /**
     * 优惠券弹框
     */
    private HomePopuWindow popuWindow;

    public NewHomePage(Funck funck) {
        this.funck = funck;
    }

    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_new_home1, null);
        ViewUtils.inject(this,view);

        return view;
    }

    @Override
    protected void initData() {
        searchView.setOnClickListener(this);
        activity_scan.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Mixed content mode exists only from Lollipop on, so older devices keep their default
        // handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String url = "https://app.shop.example/do/webview/app/home";
        webView.loadUrl(url);
        // This default handler gets bridge messages that name no specific handler, and it
        // dispatches on the raw data string.
        webView.setDefaultHandler(new BridgeHandler() {@Override
        public void handler(String data, CallBackFunction callBackFunction) {
            StartActivityUtils.disposeData(activity,data);
            if (data.equals("goods")){
                funck.sendMessage(0);
            }else if(data.equals("community")){
                funck.sendMessage(1);
            }
        }
        });
        dialog.dismiss();
        /**
         * 自动化弹出优惠券
         *
         */
        getData();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取优惠券，有则弹框显示
     */
    private void getData(){
        // The coupon request is made on every initData, so the popup can appear each time this
        // page's view is set up.
        BaseNetwork.getInstance("优惠券","access-token",activity)
                .getCoupon(new HashMap<>(),new ProgressSubscriber<CouponsBean>("优惠券", new SubscriberOnNextListener<CouponsBean>() {
                    @Override
                    public void onNext(CouponsBean couponsBean) {

                        // The popup opens only when the coupon list has at least one entry; an
                        // empty list shows nothing.
                        if(couponsBean.getData().size()>0) {
                            popuWindow = new HomePopuWindow(activity, couponsBean);
                            popuWindow.showAsDropDown(person_set_foot);
                        }

                    }

                    // Failures are ignored, so a failed coupon request leaves the page without a
                    // popup.
                    @Override
                    public void onError(int code, String msg) {

                    }
                },activity,false));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.searchView:
                StartActivityUtils.startAC(activity, SeachActivity.class);
                break;
            case R.id.activity_scan:
                // 扫描
                IntentIntegrator integrator = new IntentIntegrator(activity);
                integrator.setBeepEnabled(true);
                integrator.setCaptureActivity(ScanActivity.class);
                integrator.initiateScan();
                break;
        }
    }
}
