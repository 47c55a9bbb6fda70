/*
 * Signs a user in with a phone number and an SMS code. Tapping getyzm checks the number, disables
 * the button and posts the number from a worker thread. The reply comes back through handler,
 * where success starts a 60-second countdown and any other status re-enables the button. Tapping
 * btn_login checks the code length and the number, then calls BaseNetwork login. On success it
 * writes the tokens to the "user" preferences, sets Constants.ISLOGIN, starts bound() and
 * isMember(), and opens MainActivity. The fields sp and gson are created in initData and used by
 * the callbacks, so onCreate must run initView and initData before any tap.
 */
package com.belmevia.belmevia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.taltevan.art.community.MCDApplication;
import com.belmevia.belmevia.MainActivity;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.AccessToken;
import com.belmevia.belmevia.bean.CodeBean200;
import com.belmevia.belmevia.bean.CodeBean420;
import com.belmevia.belmevia.bean.CouponsBean;
import com.belmevia.belmevia.bean.LoginBean;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.HttpTools;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * 登录页面
 */

public class LoginActivity extends BastActivity implements View.OnClickListener {
    private TextView select_yzm,tv_find_psw,user_deal;
    private EditText et_user_name,et_psw,yzm_et;
    private RadioButton tv_register;
    private LinearLayout activity_login,login_yzm;
    private Button getyzm,btn_login;
    /**
     * Set by the tv_register listener in initData to the opposite of that radio button's checked
     * state.
     */
    private boolean isCheck   = false;
    private HttpTools tools;
    private Gson gson;
    /**
     * The last phone number read from et_user_name. The getyzm worker thread reads this field when
     * it runs, not a copy taken at click time.
     */
    private String   code;
    /**
     * The last SMS code read from yzm_et when btn_login is tapped.
     */
    private String   yzm;
    /**
     * The private "user" preferences, opened in initData. Login results write token, access_token
     * and numberChecd here, and isMember adds userId.
     */
    private SharedPreferences sp;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @SuppressLint("LongLogTag")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://发送验证码

                    CodeBean200 codeBean = (CodeBean200) msg.obj;
                    Utils.showTextToas(LoginActivity.this,"验证码下发成功");
                    try {
                        // Locks getyzm for 60000 ms, ticking every 1000 ms. Integer division gives
                        // labels such as 59999 / 1000 = 59, shown as "59 S", counting down toward
                        // 0. onFinish then restores the label, the grey17 background and the
                        // clickability that onClick turned off.
                        new CountDownTimer(60000,1000) {//第一个参数是总时间，第二个参数是单位时间
                            @Override
                            public void onTick(long millisUntilFinished) {
                                getyzm.setText(millisUntilFinished / 1000 + " S");
                                getyzm.setBackgroundResource(R.drawable.rect_grey17_1);
                            }
                            @Override
                            public void onFinish() {//在millisInFuture到时的时候调用

                                getyzm.setText("获取验证码");
                                getyzm.setClickable(true);
                                getyzm.setBackgroundResource(R.drawable.rect_grey17);

                            }
                        }.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:

                    CodeBean420 codeBean420 = (CodeBean420) msg.obj;
                    // Prefixing "" turns a null message into the text "null" instead of throwing.
                    Toast.makeText(LoginActivity.this, ""+codeBean420.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
                case 3://登陆成功
                    // Saves the same three preference values as the login onNext and sets ISLOGIN.
                    // It then starts push binding, the member lookup and the coupon request.
                    // Unlike onNext, this path does not open MainActivity.
                    LoginBean accessToken = (LoginBean) msg.obj;
                    Utils.showTextDialog(activity_login,LoginActivity.this,"登陆成功");
                    sp.edit().putString("token", accessToken.getOther_tokens().getQytb()).apply();
                    sp.edit().putString("access_token", accessToken.getAccess_token()).apply();
                    sp.edit().putBoolean("numberChecd", true).apply();
                    Constants.ISLOGIN=true;
                    bound();
                    isMember();
                    getCoupons();
                    break;
                case 4://手机号
                    Utils.showTextToas(LoginActivity.this,"请检查你的手机号");
                    break;
                case 5://网络错误
                    // Re-enables getyzm, which onClick disabled before sending, so the user can
                    // try again. No countdown runs on this path.
                    getyzm.setClickable(true);
                    Utils.showTextToas(LoginActivity.this,"网络错误");
                    break;
                case 10:
                    CouponsBean couponsBean = (CouponsBean) msg.obj;
                    HashMap hashMap = new HashMap();
                    hashMap.put("login","LoginActivity");
                    break;
                case 500://验证码错误
                    Utils.showTextToas(LoginActivity.this,"验证码错误");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come before initData, because initData attaches listeners to the views
        // that initView looks up.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }
    /** 将极光推送的 registration id 绑定到当前账号 */
    private void bound() {
        // Runs on a new thread. It sends registration_id as a form body with the access-token
        // header. A null registration id becomes the text "null" through the "" prefix. The
        // callback posts what 200 without reading result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> params = new HashMap<>();
                params.put("registration_id",""+ JPushInterface.getRegistrationID(getApplicationContext()));
                Map <String,String> header = new HashMap<>();
                header.put("access-token", UserAccountNumber.getAccessToken(LoginActivity.this));
                header.put("Content-Type","application/x-www-form-urlencoded");
                OKHttpUtils.postOkhttpCODE(params, header,HttpUrl.shanghai + "/api/push/regJIPushID", new Network() {
                    @Override
                    public void callBack(String result) {
                        Message message = Message.obtain();
                        message.what = 200;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * On a new thread, requests the coupon pick endpoint with the access-token header. It parses
     * the reply into CouponsBean with the shared gson and passes it to the handler as what 10.
     */
    private void getCoupons() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map <String,String> header = new HashMap<>();
                header.put("access-token", UserAccountNumber.getAccessToken(LoginActivity.this));
                OKHttpUtils.getOKhttpCood(header, HttpUrl.shanghai + "/union_app/client/app/coupon/pick", new Network() {
                    @Override
                    public void callBack(String result) {
                        CouponsBean couponsBean = gson.fromJson(result,CouponsBean.class);
                        Message message = Message.obtain();
                        message.what = 10;
                        message.obj = couponsBean;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches the current user through BaseNetwork with the access-token header. onNext publishes
     * the user id to MCDApplication and to preferences. A null member sets ISMEMBER to false and
     * leaves MEMBER_TYPE as it was; otherwise ISMEMBER is true and MEMBER_TYPE takes the member
     * name. onError does nothing, so earlier flag values stay in place.
     */
    public void isMember() {
        Map<String,String> params = new HashMap<>();
        BaseNetwork.getInstance("会员","access-token",LoginActivity.this).isMember(params,new ProgressSubscriber<AccessToken>("会员", new SubscriberOnNextListener<AccessToken>() {
            @Override
            public void onNext(AccessToken accessToken) {
                MCDApplication.setUserId(accessToken.getUser().getId()+"");
                // Kept where ContentFragment reads it back for the community tab.
                sp.edit().putString("userId", accessToken.getUser().getId()+"").apply();
                if(accessToken.getUser().getMember() == null){
                    Constants.ISMEMBER = false;
                }else{
                    Constants.ISMEMBER = true;
                    Constants.MEMBER_TYPE = accessToken.getUser().getMember().getName();
                }
            }
            @Override
            public void onError(int code, String msg) {
            }
        },LoginActivity.this,false));
    }

    /**
     * Inflates activity_login and looks up every view field. It also turns off the swipe-back
     * gesture on the base activity's mSwipeBackLayout.
     */
    private void initView() {
         setContentView(R.layout.activity_login);
        select_yzm= (TextView) findViewById(R.id.select_yzm);
        tv_register =  findViewById(R.id.tv_register);
        tv_find_psw =  findViewById(R.id.tv_find_psw);
        user_deal =  findViewById(R.id.user_deal);
        et_psw= (EditText) findViewById(R.id.et_psw);
        yzm_et= (EditText) findViewById(R.id.yzm_et);
        login_yzm = (LinearLayout) findViewById(R.id.login_yzm);
        activity_login = (LinearLayout) findViewById(R.id.activity_login);
        getyzm= (Button) findViewById(R.id.getyzm);
        btn_login= (Button) findViewById(R.id.btn_login);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        mSwipeBackLayout.setEnableGesture(false);
    }

    private void initData() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffffff"),Color.parseColor("#33000000"));
        tv_register.setOnClickListener(this);
        tv_find_psw.setOnClickListener(this);
        user_deal.setOnClickListener(this);
        getyzm.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_register.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton btn, boolean checked) {

                // Stores the inverse of the new checked state. The setChecked call then re-applies
                // the value the button already has.
                isCheck = !checked;
                tv_register.setChecked(checked);

            }

        });
        // gson is used by both network callbacks and sp by the login handlers, so both must exist
        // before any click can start a request.
        tools = new HttpTools();
        gson = new Gson();
        sp = getSharedPreferences("user",MODE_PRIVATE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login://登 陆
                yzm = yzm_et.getText().toString();
                // Accepts 4 to 9 characters. "1234" passes, while "123" or a 10-character string
                // is rejected before the phone number is even read.
                if(yzm.length()<4||yzm.length()>9){
                    Utils.showTextToas(LoginActivity.this,"格式错误");
                    return;
                }
                code = et_user_name.getText().toString();
                if(!Utils.isChinaPhoneLegal(code)){
                    Utils.showTextToas(LoginActivity.this,"必须是手机号");
                    return;
                }
                Map<String,String> params = new HashMap<>();
                params.put("mobile",""+code);
                params.put("sms_code",""+yzm);
                // Passes null where the later calls pass "access-token". On success the token
                // values are saved first, then bound() and isMember() start and MainActivity
                // opens. On error the server's message is shown as a toast.
                BaseNetwork.getInstance("登录",null,LoginActivity.this).login(params,new ProgressSubscriber<LoginBean>("登录", new SubscriberOnNextListener<LoginBean>() {
                    @Override
                    public void onNext(LoginBean loginBean) {
                        Utils.showTextDialog(activity_login,LoginActivity.this,loginBean.getMessage());
                        sp.edit().putString("token", loginBean.getOther_tokens().getQytb()).apply();
                        sp.edit().putString("access_token", loginBean.getAccess_token()).apply();
                        sp.edit().putBoolean("numberChecd", true).apply();
                        Constants.ISLOGIN=true;
                        bound();
                        isMember();
                        Utils.startActivity(LoginActivity.this,MainActivity.class,new HashMap());
                    }
                    @Override
                    public void onError(int code, String msg) {
                        Utils.showTextToas(getApplicationContext(),msg);
                    }
                },LoginActivity.this,true));
                break;
            case R.id.getyzm://获取验证码
                code = et_user_name.getText().toString();
                if(!Utils.isChinaPhoneLegal(code)){
                    Utils.showTextToas(LoginActivity.this,"手机格式错误");
                    return;
                }
                // Disabled before the thread starts, so repeated taps cannot send several
                // requests. It becomes clickable again only when the countdown ends or on case 5.
                getyzm.setClickable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Map<String,String> params = new HashMap<>();
                        params.put("mobile",""+code);
                        HttpTools tools = new HttpTools();
                        tools.postOkhttpCODE(params, HttpUrl.PHONE_CODE, new HttpTools.Funck2() {
                            @Override
                            public void success(Response response) {
                                Message message = new Message();
                                // Only HTTP 200 counts as sent; any other status becomes what 5.
                                // If reading the body throws, obj stays null but what 1 is still
                                // sent.
                                if(response.code() == 200){
                                    message.what = 1;
                                    CodeBean200 codeBean200 = null;
                                    try {
                                        codeBean200 = gson.fromJson(response.body().string(), CodeBean200.class);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    message.obj = codeBean200;
                                }else{
                                      message.what = 5;
                                }
                                handler.sendMessage(message);
                            }
                        });
                    }
                }).start();
                break;
            case R.id.select_yzm:
                // Switches to code entry by hiding the password field and showing the login_yzm
                // row.
                et_psw.setVisibility(View.GONE);
                login_yzm.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_find_psw:
                // Opens ActivityActivity with a title and a page link in the extras. The user_deal
                // branch below uses the same screen with a different page.
                Intent intent=new Intent(this, ActivityActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("link", "https://app.storefront.example/yinsi.html");
                startActivity(intent);
                break;
            case R.id.user_deal:
                Intent intent0=new Intent(this, ActivityActivity.class);
                intent0.putExtra("title", "用户协议");
                intent0.putExtra("link", "https://app.storefront.example/xieyi.html");
                startActivity(intent0);
                break;
            default:
                break;
        }
    }
}
