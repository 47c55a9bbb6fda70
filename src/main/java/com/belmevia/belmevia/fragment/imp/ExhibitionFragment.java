/*
 * Confirms and pays for one order of a kind chosen by the "type" intent extra: 1 for an activity
 * item, 2 for a restaurant bill. initData registers with EventBus and sends a preview request, and
 * the response fills the goods, amount and contact views. Type 1 calls go through OKHttpUtils on a
 * new thread and return through the handler as message 1 (preview) or message 2 (payment). Type 2
 * calls use BaseNetwork with a ProgressSubscriber whose onNext fills the views or pays directly. A
 * coupon picked in SelectCouponActivity returns as a MessageEvent that reruns the preview, and
 * submit places the order and passes the payment to WeChat Pay.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.SelectCouponActivity;
import com.belmevia.belmevia.bean.ExhibitionBean;
import com.belmevia.belmevia.bean.Pay;
import com.belmevia.belmevia.bean.RepastPreviewBean;
import com.belmevia.belmevia.bean.SelectCouponBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.eventbus.MessageEvent;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import crossoverone.statuslib.StatusUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExhibitionFragment extends BastFragment implements View.OnClickListener {

    /**
     * ViewUtils.inject in initView fills these fields from the ids in the annotations; they are
     * null before that call.
     */
    @ViewInject(R.id.person_set_return)
    private RelativeLayout person_set_return;
    @ViewInject(R.id.select_coupon)
    RelativeLayout select_coupon;
    @ViewInject(R.id.submit)
    private Button submit;
    @ViewInject(R.id.line_item_photo)
    private ImageView line_item_photo;
    @ViewInject(R.id.line_goosname)
    private TextView line_goosname;
    @ViewInject(R.id.line_goods_price)
    private TextView line_goods_price;
    @ViewInject(R.id.line_skuname)
    private TextView line_skuname;
    @ViewInject(R.id.exhibition_price)
    private TextView exhibition_price;
    @ViewInject(R.id.exhibition_official_receipts)
    private TextView exhibition_official_receipts;
    @ViewInject(R.id.exhibition_attention)
    private TextView exhibition_attention;
    @ViewInject(R.id.exhibition_phone)
    private TextView exhibition_phone;
    @ViewInject(R.id.line_x)
    private TextView line_x;
    @ViewInject(R.id.select_coupon_btn)
    private TextView select_coupon_btn;
    /**
     * Coupon sent with the type 1 preview and purchase; an empty string sends no coupon. A coupon
     * event sets it, and a type 2 submit overwrites it with the intent's coupon_id.
     */
    String coupon_id = "";
    /**
     * Order total from order_amount in the latest preview.
     */
    String hj = "";
    int type = 0;//1 为 活动 类型 2 选列点类型

    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_exhibition, null);
        // This must run on the inflated view before initData touches any injected field.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        person_set_return.setOnClickListener(this);
        select_coupon.setOnClickListener(this);
        submit.setOnClickListener(this);
        //注册事件
        EventBus.getDefault().register(this);
        // A missing extra gives 0, which matches no case in getData, postPay or selectCoupon, so
        // nothing is loaded or submitted.
        type = activity.getIntent().getIntExtra("type",0);
        //1 为 活动 类型 2 选列点类型
        getData(type);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    //EventBus 用于 其它页面选择优惠券 之后会调用此方法 然后把 参数带回当前页面
    //会用到 优惠券的 id
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Text events (the coupon screen left with no pick, an order list update) carry no coupon.
        if (event.getBean() == null) {
            return;
        }
        SelectCouponBean bean = event.getBean();
        coupon_id = "" + bean.getId();
        // The discount string is parsed and cut to whole units for display, so "5.80" shows "-¥5".
        // A string that is not a number throws NumberFormatException.
        float discount = Float.parseFloat(bean.getDiscount());
        //刷新优惠券信息的显示
        select_coupon_btn.setText("-¥" + (int) discount);
        // The new coupon_id field is read only by the type 1 request; the type 2 preview takes
        // coupon_id from the intent instead.
        getData(type);//重新一次预览
    }

    /*页面数据获取*/
    private void getData(int type) {
        // The parameter shadows the field, but both callers pass the field's value.
        switch (type) {
            case 1://活动预览
                // The request runs off the main thread. The callback parses the reply with gson
                // and posts message 1, so the views are only changed inside handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = activity.getIntent();
                        Map<String, String> bodyMap = new HashMap<>();
                        bodyMap.put("action", "orderPreview");
                        bodyMap.put("activity_goods_id", intent.getStringExtra("activity_goods_id"));
                        bodyMap.put("number", intent.getStringExtra("number"));
                        bodyMap.put("coupon_id", coupon_id);
                        Map<String, String> headMap = new HashMap<>();
                        headMap.put("access-token", UserAccountNumber.getAccessToken(activity));
                        // postPay sends the same url and body with action purchase to place the
                        // actual order.
                        OKHttpUtils.postOkhttpCODE(activity, bodyMap, headMap, HttpUrl.ACTIVITY_LINE + intent.getStringExtra("activity_id"), new Network() {
                            @Override
                            public void callBack(String s) {
                                Message messgae = Message.obtain();
                                ExhibitionBean exhibitionBean = gson.fromJson(s, ExhibitionBean.class);
                                messgae.what = 1;
                                messgae.obj = exhibitionBean;
                                handler.sendMessage(messgae);
                            }

                        });

                    }
                }).start();
                break;
            case 2://餐饮预览
                Map<String, Object> param = new HashMap<>();
                Intent intent = activity.getIntent();
                String restaurant_id = intent.getStringExtra("restaurant_id");
                String pay_amount = intent.getStringExtra("pay_amount");
                // This local shadows the coupon_id field, so a coupon chosen through the event is
                // not sent in this request.
                String coupon_id = intent.getStringExtra("coupon_id");
                param.put("action", "orderPreview");
                param.put("coupon_id", coupon_id);
                param.put("restaurant_id", restaurant_id);
                param.put("platform", "Android");
                param.put("pay_amount", pay_amount);
                BaseNetwork.getInstance("餐饮订单预览", "access-token", activity).repastPreview(param,
                        new ProgressSubscriber<>("餐饮订单预览", new SubscriberOnNextListener<RepastPreviewBean>() {
                            @Override
                            public void onNext(RepastPreviewBean repastPreviewBean) {
                                RepastPreviewBean.OrderGoodsBean order_goods = repastPreviewBean.getOrder_goods();
                                Picasso.with(activity).load(order_goods.getGoods_cover()).into(line_item_photo);
                                line_goosname.setText("" + order_goods.getGoods_name());
                                line_goods_price.setText("" + order_goods.getGoods_price());
                                line_skuname.setText("" + order_goods.getGoods_desc());

                                RepastPreviewBean.OrderBean orderBean = repastPreviewBean.getOrder();

                                line_x.setText("X 1");
                                exhibition_price.setText("¥" + orderBean.getGoods_amount());
                                select_coupon_btn.setText("立减¥" + orderBean.getPromotion_fee());
                                // Restaurant orders show promotion_fee as the discount and lock
                                // the coupon row, so selectCoupon can no longer be reached.
                                select_coupon.setClickable(false);
                                hj = orderBean.getOrder_amount();
                                exhibition_official_receipts.setText("¥" + orderBean.getOrder_amount());

                                // From here to the end of onNext, `activity` names this bean and
                                // not the host screen.
                                RepastPreviewBean.ExtraBean.ActivityBean activity = repastPreviewBean.getExtra().getActivity();
                                exhibition_attention.setText("" + activity.getMessage());
                                exhibition_phone.setText("" + activity.getContact());
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // On failure the message appears as a toast, and the views keep
                                // their previous text.
                                Utils.showTextToas(activity, msg);
                            }
                        }, activity, true));

                break;
        }

    }

    /**
     * Ends the payment flow for both order types. A free order only shows the server message;
     * otherwise a WeChat PayReq is built from the returned params and sent. In both cases the
     * screen closes right after the request is sent, without waiting for the payment result.
     */
    private void postPay(Pay pay) {
        if (pay.isIs_free()) {
            //如果免费
            Utils.showTextToas(activity, pay.getMessage());
        } else {
            Constants.pay = 2;
            Pay.ParamsBean params = pay.getParams();
            IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, params.getAppid(), false);
            // The app id is registered with the SDK before sendReq, and the same id goes into the
            // request.
            wxapi.registerApp(params.getAppid());

            PayReq req = new PayReq();
            req.appId = params.getAppid();
            req.partnerId = params.getPartnerid();
            req.prepayId = params.getPrepayid();
            req.packageValue = params.getPackageX();
            req.nonceStr = params.getNoncestr();
            req.timeStamp = params.getTimestamp();
            req.sign = params.getSign();
            wxapi.sendReq(req);
        }
        activity.finish();
    }

    //handler 获取数据
    private Handler handler = new Handler() {
        // The Handler is built with the Looper of the thread that creates the fragment, so
        // messages from the type 1 network threads are handled there and can update views. Message
        // 1 carries an ExhibitionBean and message 2 carries a Pay.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //数据填充
                    ExhibitionBean exhibitionBean = (ExhibitionBean) msg.obj;
                    ExhibitionBean.OrderGoodsBean order_goods = exhibitionBean.getOrder_goods();
                    Picasso.with(activity).load(order_goods.getGoods_cover()).into(line_item_photo);

                    line_goosname.setText("" + order_goods.getGoods_name());

                    line_goods_price.setText("" + order_goods.getGoods_price());

                    line_skuname.setText("" + order_goods.getGoods_desc());

                    ExhibitionBean.OrderBean orderBean = exhibitionBean.getOrder();

                    // The quantity shown comes from the same "number" extra sent in the request.
                    line_x.setText("X " + activity.getIntent().getStringExtra("number"));

                    exhibition_price.setText("¥" + orderBean.getGoods_amount());

                    hj = orderBean.getOrder_amount();
                    exhibition_official_receipts.setText("¥" + orderBean.getOrder_amount());

                    ExhibitionBean.ExtraBean extra = exhibitionBean.getExtra();
                    // After this line `activity` names the bean, so the host screen cannot be
                    // reached in the rest of this case.
                    ExhibitionBean.ExtraBean.ActivityBean activity = extra.getActivity();

                    exhibition_attention.setText("" + activity.getMessage());

                    exhibition_phone.setText("" + activity.getContact());

                    dialog.dismiss();
                    break;
                case 2://活动支付回调
                    Pay pay = (Pay) msg.obj;
                    postPay(pay);
                    break;
            }

        }
    };

    /*提交 发起支付*/
    private void postPay() {
        // Places the order using the intent extras and coupon_id, not the previewed amounts. Type
        // 1 posts action purchase on a new thread and receives the Pay as message 2. Type 2 calls
        // repastPay with action orderSubmit and pays in onNext.
        switch (type) {
            case 1:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = activity.getIntent();
                        Map<String, String> bodyMap = new HashMap<>();
                        bodyMap.put("action", "purchase");//订单预览-orderPreview  订单提交-purchase
                        bodyMap.put("activity_goods_id", intent.getStringExtra("activity_goods_id"));
                        bodyMap.put("number", intent.getStringExtra("number"));
                        bodyMap.put("coupon_id", coupon_id);
                        Map<String, String> headMap = new HashMap<>();
                        headMap.put("access-token", UserAccountNumber.getAccessToken(activity));
                        OKHttpUtils.postOkhttpCODE(bodyMap, headMap, HttpUrl.ACTIVITY_LINE + intent.getStringExtra("activity_id"), new Network() {
                            @Override
                            public void callBack(String s) {
                                Message message = Message.obtain();
                                Pay pa = gson.fromJson(s, Pay.class);
                                message.what = 2;
                                message.obj = pa;
                                handler.sendMessage(message);
                            }
                        });
                    }
                }).start();
                break;
            case 2:
                //发起餐饮支付
                Map<String, Object> param = new HashMap<>();
                Intent intent = activity.getIntent();
                String restaurant_id = intent.getStringExtra("restaurant_id");
                String pay_amount = intent.getStringExtra("pay_amount");
                // The intent's coupon is written into the field before sending, replacing any
                // coupon that came from an event.
                coupon_id = intent.getStringExtra("coupon_id");
                param.put("action", "orderSubmit");
                param.put("coupon_id", coupon_id);
                param.put("restaurant_id", restaurant_id);
                param.put("platform", "Android");
                param.put("pay_amount", pay_amount);
                BaseNetwork.getInstance("餐饮订单预览发起支付", "access-token", activity).repastPay(param,
                        new ProgressSubscriber<>("餐饮订单预览发起支付", new SubscriberOnNextListener<Pay>() {
                            @Override
                            public void onNext(Pay pay) {
                                postPay(pay);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                Utils.showTextToas(activity, msg);
                            }
                        }, activity, true));
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_set_return:
                activity.finish();
                break;
            case R.id.submit://提交 发起付款
                // Submit does not wait for a preview to arrive, because the order is built only
                // from the intent and coupon_id.
                postPay();
                break;
            case R.id.select_coupon://选择优惠券
                selectCoupon();
                break;
        }

    }

    /**
     * Opens SelectCouponActivity with the item kind, item id, count and current coupon. The choice
     * comes back through onMessageEvent, not as an activity result. Type 1 reads activity_goods_id
     * and number from the launching intent, and type 2 reads item_id and item_num.
     */
    private void selectCoupon() {
        Intent intent = activity.getIntent();
        Intent intents = new Intent(activity, SelectCouponActivity.class);
        switch (type) {
            case 1:
                String activity_goods_id = intent.getStringExtra("activity_goods_id");
                String number = intent.getStringExtra("number");
                intents.putExtra("item", "activity");
                intents.putExtra("item_id", activity_goods_id);
                intents.putExtra("item_num", number);
                intents.putExtra("coupon_id", coupon_id);
                break;
            case 2:
                String item_id = intent.getStringExtra("item_id");
                String item_num = intent.getStringExtra("item_num");
                intents.putExtra("item", "restaurant");
                intents.putExtra("item_id", item_id);
                intents.putExtra("item_num", item_num);
                intents.putExtra("coupon_id", coupon_id);
                break;
        }
        startActivity(intents);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
