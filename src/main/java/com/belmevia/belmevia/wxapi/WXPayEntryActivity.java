/*
 * Receives WeChat's payment result. The intent goes to the WeChat API object built with
 * Constants.APP_ID, which calls onResp; for a payment response, the error code is stored in
 * Constants.WEI_XIN_PAY_RESULT and the activity closes.
 */
package com.belmevia.belmevia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belmevia.belmevia.tools.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：WeChat opens this activity of the app's package when a payment ends.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent rather than the one that first
        // started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * errCode: 0 paid, -1 failed, -2 cancelled by the user.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Constants.WEI_XIN_PAY_RESULT = resp.errCode;
            finish();
        }
    }
}
