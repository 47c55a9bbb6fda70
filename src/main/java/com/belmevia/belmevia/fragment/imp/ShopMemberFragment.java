/*
 * Shows a member package order: it loads the member's goods, then the user's addresses, then asks
 * the server for an order number, and lets the user pay for it through the WeChat open SDK.
 * Network results arrive in background callbacks and are turned into handler messages, whose cases
 * 3, 5 and 2 drive the address, order-number and payment steps. The fields addressId, SN and
 * timers carry state between those steps. An order number is requested only with an address id,
 * and payment starts only once SN is set. onResume restarts the chain while no order number
 * exists.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.AddSiteActivity;
import com.belmevia.belmevia.adapter.LineItemAdapter3;
import com.belmevia.belmevia.bean.AddressBean;
import com.belmevia.belmevia.bean.PayBean;
import com.belmevia.belmevia.bean.SNBean;
import com.belmevia.belmevia.bean.ShopMemberBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import crossoverone.statuslib.StatusUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员的订单页面
 */
public class ShopMemberFragment extends BastFragment implements View.OnClickListener {
    /**
     * Fields marked with ViewInject stay null until initView injects them from the inflated
     * layout.
     */
    @ViewInject(R.id.line_item_goods)
    private ListView line_item_goods;
    @ViewInject(R.id.line_yhj)
    private TextView line_yhj;
    @ViewInject(R.id.line_zk)
    private TextView line_zk;
    @ViewInject(R.id.line_hj)
    private TextView line_hj;
    @ViewInject(R.id.line_more)
    private ImageButton line_more;
    @ViewInject(R.id.line_order_sn)
    private TextView line_order_sn;
    @ViewInject(R.id.line_time)
    private TextView line_time;
    @ViewInject(R.id.line_item_name)
    private TextView line_item_name;
    @ViewInject(R.id.line_item_phone)
    private TextView line_item_phone;
    @ViewInject(R.id.line_item_site)
    private TextView line_item_site;
    @ViewInject(R.id.line_item_git)
    private Button line_item_git;
    @ViewInject(R.id.count_down)
    private TextView count_down;
    @ViewInject(R.id.person_set_return)
    private RelativeLayout line_return;
    /**
     * Id of the default delivery address from the last address list. It stays null when no entry
     * is marked default, which makes postOrder send the user to add an address.
     */
    private String addressId;
    /**
     * Order number from the server. It is null until handler case 5 sets it, and pay clicks are
     * refused while it is null.
     */
    private String SN;
    /**
     * The current 15-minute countdown, kept so that a later address result can cancel it before
     * starting another.
     */
    private CountDownTimer timers;
    /**
     * Background network callbacks post parsed beans here by message code, so view updates run on
     * the thread that created the handler rather than in the network callback.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://获取会员自己的套餐商品
                    ShopMemberBean memberBean = (ShopMemberBean) msg.obj;
                    if (memberBean != null) {
                        List<ShopMemberBean.OrderGoodsBean> order_goods = memberBean.getOrder_goods();
                        LineItemAdapter3 adapter = new LineItemAdapter3(activity, order_goods);
                        System.out.println("ShopMemberFragment" + order_goods.size());
                        line_item_goods.setAdapter(adapter);
                        Utils.setListViewHeightBasedOnChildren(line_item_goods);
                        // Sums price times quantity over every item, parsing each price string as
                        // a float. Example: items priced "12.5" x2 and "3" x1 give 28.0, shown as
                        // ￥28.0.
                        float number = 0;
                        for (int i = 0; i < order_goods.size(); i++) {
                            number = Float.parseFloat(order_goods.get(i).getGoods_price()) * order_goods.get(i).getCart_num() + number;
                        }
                        line_hj.setText("￥" + number);
                        line_yhj.setText("-￥0");
                        line_zk.setText("-￥0");
                        // Like the success path in getData, this goes straight on to loading the
                        // addresses.
                        getSiteData();
                    }
                    break;
                case 2://调取支付接口
                    PayBean payBean = (PayBean) msg.obj;
                    // Case 2 copies the fields of the server's PayBean one to one onto a PayReq
                    // and hands it to the WeChat app through the SDK.
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, payBean.getAppid(), false);
                    // 将该app注册到微信
                    api.registerApp(payBean.getAppid());
                    PayReq request = new PayReq();
                    request.appId = payBean.getAppid();
                    request.partnerId = payBean.getPartnerid();
                    request.prepayId = payBean.getPrepayid();
                    request.packageValue = payBean.get_package();
                    request.nonceStr = payBean.getNoncestr();
                    request.timeStamp = payBean.getTimeStamp();
                    request.sign = payBean.getSign();
                    api.sendReq(request);
                    // The screen closes as soon as the request is handed off. The payment result
                    // is not handled in this class.
                    activity.finish();
                    break;
                case 3:
                    // Case 3 scans the whole list and keeps the entry whose default flag is set.
                    // If several are flagged, the last one wins. If none is, the views and
                    // addressId keep their earlier values.
                    List<AddressBean.Data> addressList = ((AddressBean) msg.obj).getData();
                    for (int i = 0; i < addressList.size(); i++) {
                        if (addressList.get(i).getDefault()) {
                            line_item_site.setText(addressList.get(i).getCity() + addressList.get(i).getCounty() + addressList.get(i).getAddress());
                            line_item_phone.setText(addressList.get(i).getMobile());
                            line_item_name.setText(addressList.get(i).getName());
                            addressId = addressList.get(i).getDelivery_address_id() + "";
                        }
                    }
                    // The order time shown is the device's local clock at the moment the address
                    // list arrives, not a time from the server.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                    Date date = new Date(System.currentTimeMillis());
                    line_time.setText("下单时间： " + formatter.format(date));

                    //倒计时15分；
                    // An earlier countdown is stopped first, so only one writes count_down.
                    if (timers != null) {
                        timers.cancel();
                    }
                    // Runs for 900000 ms with a tick every 1000 ms. onTick shows the remaining
                    // time as formatted by Utils.generateTime. onFinish only changes the text and
                    // sends no request.
                    timers = new CountDownTimer(15 * 60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            String time = Utils.generateTime(millisUntilFinished);
                            count_down.setText("" + time + "内未付款,将自动取消.");
                        }

                        @Override
                        public void onFinish() {
                            count_down.setText("订单已失效,请重新下单");
                        }
                    };
                    timers.start();
                    // An order number is requested when an address list arrives; onResume reloads
                    // only while there is no order yet.
                    postOrder(activity.getIntent().getStringExtra("memberID"), addressId);
                    break;
                // Case 5 stores the order number, which enables payment and stops onResume from
                // reloading. The progress dialog is dismissed only here, once the number is known.
                case 5:
                    SNBean snBean = (SNBean) msg.obj;
                    if (snBean != null) {
                        SN = snBean.getData().getOrder_sn();
                        line_order_sn.setText("" + snBean.getData().getOrder_sn());
                        dialog.dismiss();
                    }
                    break;
            }
        }

    };

    @Override
    protected View initView() {
        // Inflates the layout and injects the annotated fields. Everything else in the class
        // relies on this having run first.
        View view = View.inflate(activity, R.layout.fragment_line_item2, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        // Sets the status bar colours and wires the pay and back buttons. Loading waits for
        // onResume.
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        line_item_git.setOnClickListener(this);
        line_return.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The data is reloaded on resume until an order is made, for example after coming back
        // from adding an address.
        if (SN == null) {
            getData();
        }

    }

    /**
     * 请求会员订单数据
     *
     */
    private void getData() {
        // The member name comes from the hosting activity's memberID intent extra, the same value
        // that postOrder later sends.
        Map<String, Object> map = new HashMap<>();
        map.put("access_token", UserAccountNumber.getToken(activity));
        map.put("member_name", activity.getIntent().getStringExtra("memberID"));

        // ProgressSubscriber is given a tag, the callbacks and the activity. onNext reads only the
        // first bean of the returned list.
        ProgressSubscriber<List<ShopMemberBean>> subscriber = new ProgressSubscriber<>("请求会员订单数据",
                new SubscriberOnNextListener<List<ShopMemberBean>>() {

                    @Override
                    public void onNext(List<ShopMemberBean> shopMemberBeans) {
                        ShopMemberBean memberBean = shopMemberBeans.get(0);
                        if (memberBean != null) {
                            List<ShopMemberBean.OrderGoodsBean> order_goods = memberBean.getOrder_goods();
                            LineItemAdapter3 adapter = new LineItemAdapter3(activity, order_goods);
                            line_item_goods.setAdapter(adapter);
                            Utils.setListViewHeightBasedOnChildren(line_item_goods);
                            // Here the total comes from a server field, unlike handler case 1,
                            // which sums it from the items.
                            line_hj.setText("¥" + memberBean.getStore_goods_amount_dead());
                            line_yhj.setText("-¥0");
                            line_zk.setText("-¥0");
                            getSiteData();
                        }

                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        // Errors are only printed. The address and order steps are not started, so
                        // SN stays null and the next resume tries again.
                        System.out.println("请求会员订单数据" + errorMsg);
                    }
                }, activity, true);

        BaseNetwork.getInstance("请求会员订单数据", "access_token", activity).isMemberOrder(map, subscriber);


    }


    /***
     * 点击立即支付执行的请求网络支付地址
     */
    private void sumbitPay(final String sn) {
        // A null sn means the order-number step has not completed. A toast is shown and no request
        // is sent.
        if (sn == null) {
            Utils.showTextToas(activity, "网络错误");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request carries the token, the order number and a fixed package value. The
                // response JSON is parsed into a PayBean and handled by case 2.
                Map<String, String> map = new HashMap<String, String>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                map.put("order_sn", sn);
                map.put("package", "15");
                OKHttpUtils.postOkhttpCODE(activity, map, HttpUrl.POST_PAY, new Network() {
                    @Override
                    public void callBack(String s) {
                        Message mss = Message.obtain();
                        mss.what = 2;
                        mss.obj = gson.fromJson(s, PayBean.class);
                        handler.sendMessage(mss);
                    }
                });
            }
        }).start();
    }

    /**
     * 请求生成单号
     */
    private void postOrder(final String memberID, final String addressID) {
        // Without an address id no order can be made. The user is sent to AddSiteActivity, and
        // coming back to this screen restarts the load chain.
        if (addressID == null) {
            Utils.showTextToas(activity, "您还没有添加地址");
            startActivity(new Intent(activity, AddSiteActivity.class));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A raw map holds the token, member name and address id and is posted to the
                // submitMember path. The reply is parsed as an SNBean and delivered as message 5.
                Map map = new HashMap<String, String>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                map.put("member_name", memberID);
                map.put("delivery_address_id", addressID);
                OKHttpUtils.postOkhttpCODE(activity, map, HttpUrl.QYTB + "/do/order/submitMember", new Network() {
                    @Override
                    public void callBack(String s) {
                        Message msg = Message.obtain();
                        msg.what = 5;
                        msg.obj = gson.fromJson(s, SNBean.class);
                        handler.sendMessage(msg);
                    }
                });

            }
        }).start();


    }

    /**
     * 获取用户默认地址
     */
    public void getSiteData(){
        // Loads the user's addresses on a new thread, sending only the access token. The reply
        // becomes message 3, which starts the countdown and the order request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                OKHttpUtils.postOkhttpCODE(activity, map, HttpUrl.GET_ACCESS, new Network() {

                    @Override
                    public void callBack(String s) {
                        Message mss = new Message();
                        AddressBean addressBean = gson.fromJson(s, AddressBean.class);
                        mss.obj = addressBean;
                        mss.what = 3;
                        handler.sendMessage(mss);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Pay sends the current SN, which is null until an order number has arrived. Back closes
        // the hosting activity.
        int id = v.getId();
        switch (id) {
            case R.id.line_item_git://直接支付
                sumbitPay(SN);
                break;
            case R.id.person_set_return://返回
                activity.finish();
                break;
        }

    }
}
