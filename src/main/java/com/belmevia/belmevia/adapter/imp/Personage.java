/*
 * Builds the personal profile page: initView inflates fragment_person and injects the annotated
 * view fields, and initData attaches this class as click listener to the clickable ones. onClick
 * opens after-sales and settings for anyone, and every other target only when Constants.ISLOGIN is
 * true, sending guests to LoginActivity instead. Each onResume checks the access token with the
 * server, which switches the header between the named and logged-out variants, saves the user id
 * to the "user" preferences and MCDApplication, and sets Constants.ISMEMBER. It then requests the
 * profile to fill in the name, avatar and blurred background.
 */
package com.belmevia.belmevia.adapter.imp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taltevan.art.community.MCDApplication;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.ActivitiesActivity2;
import com.belmevia.belmevia.activity.ActivityActivity;
import com.belmevia.belmevia.activity.CouponList;
import com.belmevia.belmevia.activity.ExhibitionActivity;
import com.belmevia.belmevia.activity.HistoryActivity;
import com.belmevia.belmevia.activity.Integral;
import com.belmevia.belmevia.activity.LoginActivity;
import com.belmevia.belmevia.activity.MessageActivity;
import com.belmevia.belmevia.activity.MyPullActivitys;
import com.belmevia.belmevia.activity.OrderStatusActivity;
import com.belmevia.belmevia.activity.PersonalDetails;
import com.belmevia.belmevia.activity.ShoppingCarActivity;
import com.belmevia.belmevia.activity.SiteSelectionActivity;
import com.belmevia.belmevia.activity.UserSetACtivity;
import com.belmevia.belmevia.adapter.BastPage;
import com.belmevia.belmevia.bean.AccessToken;
import com.belmevia.belmevia.bean.UserData;
import com.belmevia.belmevia.tools.BlurTransformation;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class Personage extends BastPage implements View.OnClickListener {
    @ViewInject(R.id.merchant)
    private RelativeLayout merchant;
    @ViewInject(R.id.me_cart)
    private LinearLayout me_cart;
    /**
     * Membership badge, made visible only when the token check returns a user whose member field
     * is non-null.
     */
    @ViewInject(R.id.member)
    private TextView member;
    @ViewInject(R.id.person111)
    private RelativeLayout person111;
    @ViewInject(R.id.person222)
    private RelativeLayout person222;
    @ViewInject(R.id.person333)
    private RelativeLayout person333;
    @ViewInject(R.id.person444)
    private RelativeLayout person444;
    @ViewInject(R.id.person_set)
    private Button person_set;
    @ViewInject(R.id.person_site)
    private LinearLayout person_site;
    @ViewInject(R.id.go_publish)
    private RelativeLayout go_publish;
    @ViewInject(R.id.person_set_phton)
    private CircleImageView photo;
    @ViewInject(R.id.photo_backg)
    private ImageView photo_backg;
    @ViewInject(R.id.person_set_name)
    private TextView name;
    @ViewInject(R.id.user_activity)
    private RelativeLayout user_activity;
    @ViewInject(R.id.aftel_sale)
    private LinearLayout aftel_sale;
    @ViewInject(R.id.person_out_order)
    private LinearLayout person_out_order;
    @ViewInject(R.id.ticket)
    private LinearLayout ticket;
    @ViewInject(R.id.in_member)
    private Button inMember;
    @ViewInject(R.id.coupon)
    private LinearLayout coupon;
    @ViewInject(R.id.user_collections)
    private LinearLayout user_collections;
    @ViewInject(R.id.user_histories)
    private LinearLayout user_histories;
    /**
     * Header shown after a successful token check; tapping it opens PersonalDetails.
     */
    @ViewInject(R.id.my_name)
    private RelativeLayout my_name;
    /**
     * Header shown when the token check fails; tapping it always ends in LoginActivity, through
     * either branch of onClick.
     */
    @ViewInject(R.id.name_null)
    private RelativeLayout name_null;
    @ViewInject(R.id.pay)
    private LinearLayout pay;
    @ViewInject(R.id.integral)
    private LinearLayout integral;
    @ViewInject(R.id.integral2)
    private ImageView integral2;
    @ViewInject(R.id.message)
    private Button message;
    /**
     * Assigned only in initData, yet written in the token-check success callback, so initData must
     * run before that callback arrives.
     */
    private SharedPreferences sp;

    public Personage(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        // The "user" preferences file holds the "userId" key written after each successful token
        // check.
        sp = activity.getSharedPreferences("user", Activity.MODE_PRIVATE);
        person_out_order.setOnClickListener(this);
        person111.setOnClickListener(this);
        person222.setOnClickListener(this);
        person333.setOnClickListener(this);
        person444.setOnClickListener(this);
        person_set.setOnClickListener(this);
        person_site.setOnClickListener(this);
        go_publish.setOnClickListener(this);
        user_collections.setOnClickListener(this);
        user_histories.setOnClickListener(this);
        my_name.setOnClickListener(this);
        name_null.setOnClickListener(this);
        inMember.setOnClickListener(this);
        aftel_sale.setOnClickListener(this);
        user_activity.setOnClickListener(this);
        merchant.setOnClickListener(this);
        me_cart.setOnClickListener(this);
        ticket.setOnClickListener(this);
        coupon.setOnClickListener(this);
        pay.setOnClickListener(this);
        integral.setOnClickListener(this);
        integral2.setOnClickListener(this);
        message.setOnClickListener(this);
    }

    @Override
    public View initView() {
        // Injection has to follow inflation, because ViewUtils looks up each @ViewInject id inside
        // this view, and initData would hit null fields otherwise.
        View view = View.inflate(mactivity, R.layout.fragment_person, null);
        ViewUtils.inject(this, view);
        return view;
    }

    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    UserData data = (UserData) msg.obj;
                    name.setText(data.getName() + "");
                    Picasso.with(activity).load(data.getAvatar() + "").fit().centerCrop().into(photo);
                    Picasso.with(activity).load(data.getAvatar() + "").transform(new BlurTransformation(activity)).fit().centerCrop().into(photo_backg);
                    dialog.dismiss();
                    break;

                case 5:
                    my_name.setVisibility(View.VISIBLE);
                    name_null.setVisibility(View.GONE);
                    AccessToken token = (AccessToken) msg.obj;
                    sp.edit().putString("userId", token.getUser().getId() + "").apply();
                    MCDApplication.setUserId(token.getUser().getId() + "");
                    System.out.println("userId" + token.getUser().getId());
                    if (token.getUser().getMember() != null) {
                        Constants.ISMEMBER = true;
                        member.setVisibility(View.VISIBLE);
                    } else {
                        Constants.ISMEMBER = false;
                        member.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    my_name.setVisibility(View.GONE);
                    name_null.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Routing works in two levels: the outer switch handles the targets that need no login,
        // and the default branch gates all remaining ids on Constants.ISLOGIN.
        switch (v.getId()) {
            // After-sales opens a web page without a login check, passing its address and title as
            // the "link" and "title" extras.
            case R.id.aftel_sale: {
                Intent intent = new Intent(mactivity, ActivityActivity.class);
                intent.putExtra("link", HttpUrl.aftel_sale);
                intent.putExtra("title", "售后服务");
                mactivity.startActivity(intent);
                break;
            }
            case R.id.person_set:
                startSetAc();
                break;
            default:
                // Any id not matched above sends a guest to login, whatever its target would have
                // been.
                if (!Constants.ISLOGIN) {
                    startLo(LoginActivity.class);
                } else {
                    switch (v.getId()) {
                        // The four order tabs pass 1 to 4 and person_out_order passes 0, so
                        // tapping person333 starts OrderStatusActivity with extra "order" = "3".
                        case R.id.person111:
                            startAc(1);
                            break;
                        case R.id.person222:
                            startAc(2);
                            break;
                        case R.id.person333:
                            startAc(3);
                            break;
                        case R.id.person444:
                            startAc(4);
                            break;
                        case R.id.person_site:
                            starSitetAc();
                            break;
                        case R.id.go_publish:
                            startLo(MyPullActivitys.class);
                            break;
                        // Collections and history share HistoryActivity and differ only in the
                        // order value, 3 for collections and 2 for history.
                        case R.id.user_collections:
                            startHistoryAc(3);
                            break;
                        case R.id.user_histories:
                            startHistoryAc(2);
                            break;
                        case R.id.my_name:
                            startActivity(new Intent(activity, PersonalDetails.class));
                            break;
                        case R.id.person_out_order:
                            startAc(0);
                            break;
                        case R.id.name_null:
                            startLo(LoginActivity.class);
                            break;
                        // Both ids open the same screen.
                        case R.id.merchant:
                        case R.id.user_activity:
                            startActivity(new Intent(activity, ActivitiesActivity2.class));
                            break;
                        // The member button and the ticket row both open the membership intro web
                        // page under the same title.
                        case R.id.in_member:
                        case R.id.ticket:
                            Intent intent = new Intent(mactivity, ActivityActivity.class);
                            intent.putExtra("link", "https://app.shop.example/do/webview/member/intro");
                            intent.putExtra("title", "成为会员");
                            mactivity.startActivity(intent);
                            break;
                        case R.id.coupon:
                            startActivity(new Intent(activity, CouponList.class));
                            break;
                        case R.id.pay:
                            startActivity(new Intent(activity, ExhibitionActivity.class));
                            break;
                        // The points row and its icon both lead to Integral.
                        case R.id.integral:
                        case R.id.integral2:
                            startActivity(new Intent(activity, Integral.class));
                            break;
                        case R.id.me_cart:
                            startActivity(new Intent(activity, ShoppingCarActivity.class));
                            break;
                        case R.id.message:
                            startActivity(new Intent(activity, MessageActivity.class));
                            break;
                        default:
                            break;
                    }
                }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume, so the header picks up a login or logout that
        // happened on another screen; they are issued one after the other, and neither waits for
        // the other's result.
        isSccessLogin();
        getUserData();
    }


    @Override
    public void isSccessLogin() {
        //判断是否登录
        Map<String, String> map = new HashMap<>();
        // Sends an empty parameter map; the request's own credential is what gets checked, and
        // success or failure alone decides which header is shown.
        BaseNetwork.getInstance("判断token是否失效", "access-token", getContext()).isTokenInValid(map,
                new ProgressSubscriber<AccessToken>("判断token是否失效", new SubscriberOnNextListener<AccessToken>() {
                    @Override
                    public void onNext(AccessToken accessToken) {
                        Log.e("判断token是否失效", "成功");
                        // A successful check shows the named header and hides the logged-out one,
                        // which is the reverse of onError below.
                        my_name.setVisibility(View.VISIBLE);
                        name_null.setVisibility(View.GONE);
                        AccessToken token = accessToken;
                        // The id becomes a string by concatenation, so an id of 42 is stored as
                        // "42" in both preferences and MCDApplication.
                        sp.edit().putString("userId", token.getUser().getId() + "").apply();
                        MCDApplication.setUserId(token.getUser().getId() + "");
                        // Constants.ISMEMBER and the badge visibility are kept in step, both
                        // derived from whether the user's member field is null.
                        if (token.getUser().getMember() != null) {
                            Constants.ISMEMBER = true;
                            member.setVisibility(View.VISIBLE);
                        } else {
                            Constants.ISMEMBER = false;
                            member.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Log.e("判断token是否失效", "失败");
                        // A failed or expired token falls back to the logged-out header and closes
                        // the page's progress dialog; Constants.ISLOGIN is not changed here.
                        my_name.setVisibility(View.GONE);
                        name_null.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }
                }, getContext(), false));
    }

    private void getUserData() {
        //获取用户信息
        BaseNetwork.getInstance("用户信息", "access-token", activity).getUserInfo(new HashMap<String, String>(), new ProgressSubscriber<UserData>("用户信息", new SubscriberOnNextListener<UserData>() {
            @Override
            public void onNext(UserData data) {
                // Concatenating with "" turns a null name into the text "null" rather than
                // throwing.
                name.setText(data.getName() + "");
                // The same avatar URL is loaded twice, once sharp into the round photo and once
                // blurred through BlurTransformation into the background; fit() scales each to its
                // target's measured size.
                Picasso.with(activity).load(data.getAvatar() + "").fit().centerCrop().into(photo);
                Picasso.with(activity).load(data.getAvatar() + "").transform(new BlurTransformation(activity)).fit().centerCrop().into(photo_backg);
            }

            @Override
            public void onError(int code, String msg) {

            }
        }, activity, false));
    }

    /**
     * 界面跳转
     *
     * @param order
     */
    private void startAc(int order) {
        // Order status views are chosen by a string "order" extra; onClick uses 0 to 4.
        Intent intent = new Intent(mactivity, OrderStatusActivity.class);
        intent.putExtra("order", order + "");
        mactivity.startActivity(intent);
    }

    private void startSetAc() {
        Intent intent = new Intent(mactivity, UserSetACtivity.class);
        mactivity.startActivity(intent);
    }

    private void starSitetAc() {
        Intent intent = new Intent(mactivity, SiteSelectionActivity.class);
        mactivity.startActivity(intent);
    }

    private void startHistoryAc(int order) {
        Intent intent = new Intent(mactivity, HistoryActivity.class);
        // Passes the history tab as a string extra, 2 or 3 from onClick.
        intent.putExtra("order", order + "");
        mactivity.startActivity(intent);
    }

    private void startLo(Class cls) {
        // Generic launcher for any activity class without extras, used for login and for the
        // publish list.
        Intent intent = new Intent(mactivity, cls);
        mactivity.startActivity(intent);
    }
}
