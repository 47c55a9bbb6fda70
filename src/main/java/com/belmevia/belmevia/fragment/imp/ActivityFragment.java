/*
 * Shows a web page inside the app. The header title and the page URL come from the host intent's
 * title and link extras, with a fixed fallback title when the extra is null or empty. Messages the
 * page sends through the bridge's default handler drive membership purchase. A logged-in
 * non-member whose message is one of two accepted codes is sent to ShopMemberActivity with that
 * code, a member gets a dialog, and a logged-out user goes to login.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.LoginActivity;
import com.belmevia.belmevia.activity.ShopMemberActivity;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.StartActivityUtils;
import com.belmevia.belmevia.tools.Utils;

import crossoverone.statuslib.StatusUtil;

public class ActivityFragment extends BastFragment {
    @ViewInject(R.id.person_set_return)
    private RelativeLayout activity_return;
    @ViewInject(R.id.fl_site_web)
    private BridgeWebView webView;
    @ViewInject(R.id.activity_title)
    private TextView activity_title;
    @ViewInject(R.id.activity)
    private LinearLayout thisFoot;
    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.activity_addsite,null);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    protected void initData() {
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"),Color.parseColor("#33000000"));
         activity_return.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 activity.finish();
             }
         });

        String title = activity.getIntent().getStringExtra("title");
        // Null and empty both fall back to the default header text.
        if (title == null || title.isEmpty()){
            activity_title.setText("活动");
        }else{
            activity_title.setText(title);
        }
        WebSettings setting = webView.getSettings();
        // The page needs JavaScript both for itself and to reach the native side through the
        // bridge.
        setting.setJavaScriptEnabled(true);//Enable javascript

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //for android 5.0+
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.loadUrl(getUrl());
        // Registered right after loading starts; it receives the messages the page sends without
        // naming a handler.
        webView.setDefaultHandler(new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Checks run in order: login first, then membership, then the exact code. Any
                // other string from a logged-in non-member is ignored.
                if(Constants.ISLOGIN){
                    if (!Constants.ISMEMBER) {
                        System.out.println("ActivityFragment"+data);
                        if (data.equals("99") || data.equals("599")) {
                        Intent intent = new Intent(activity, ShopMemberActivity.class);
                        // The received code is forwarded unchanged as memberID.
                        intent.putExtra("memberID", data);
                        activity.startActivity(intent);
                        }
                    }else{
                        Utils.showTextDialog(thisFoot,activity,"您已经是会员了");
                    }
                }else{
                    StartActivityUtils.startAC(activity, LoginActivity.class);
                }
            }

        });
    }

    /**
     * Null if the host omitted the link extra.
     */
    private String getUrl() {
        return activity.getIntent().getStringExtra("link");
    }
}
