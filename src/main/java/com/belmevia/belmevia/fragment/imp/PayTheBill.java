/*
 * Shows an order confirmation screen that previews the goods, picks the user's default delivery
 * address, submits the order and then starts a WeChat payment. The work runs as a chain. initData
 * calls getDada, whose network callback sends message 1. The handler fills the goods list and
 * calls getSiteData, whose message 3 picks the address and calls postOrder, whose message 4 stores
 * the order number. Each request runs on a new thread and hands its parsed result back through the
 * shared handler, which makes every view update. Pressing the submit button sends the stored
 * number to postPay, and message 5 launches the WeChat pay request.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.LineItemAdapter;
import com.belmevia.belmevia.bean.AddressBean;
import com.belmevia.belmevia.bean.ErrorBean;
import com.belmevia.belmevia.bean.LineItemBean;
import com.belmevia.belmevia.bean.PayBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import crossoverone.statuslib.StatusUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The annotated view fields are filled by ViewUtils.inject in initView, so they are usable only
 * after initView has run, which initData relies on.
 */
public class PayTheBill extends BastFragment implements View.OnClickListener {
    @ViewInject(R.id.line_more)
    private ImageButton line_more;
    @ViewInject(R.id.person_set_return)
    private RelativeLayout line_return;
    @ViewInject(R.id.select_image)
    private ImageView select_image;
    @ViewInject(R.id.line_order_sn)
    private TextView line_order_sn;
    @ViewInject(R.id.line_time)
    private TextView line_time;
    @ViewInject(R.id.line_item_site)
    private TextView line_item_site;
    @ViewInject(R.id.line_item_phone)
    private TextView line_item_phone;
    @ViewInject(R.id.line_item_name)
    private TextView line_item_name;
    @ViewInject(R.id.line_item_goods)
    private ListView line_item_goods;
    @ViewInject(R.id.line_hj)
    private TextView line_hj;
    @ViewInject(R.id.line_yhj)
    private TextView line_yhj;
    @ViewInject(R.id.line_zk)
    private TextView line_zk;
    @ViewInject(R.id.line_item_git)
    private Button line_item_git;
    @ViewInject(R.id.count_down)
    private TextView count_down;
    /**
     * Assigned on getDada's worker thread; the getSiteData, postOrder and postPay callbacks all
     * read it, so they depend on getDada having run first.
     */
    private Gson gson;
    /**
     * Order number taken from the submit response in message 4; it stays null until then, so
     * pressing submit earlier passes null as order_sn to postPay.
     */
    private String SN;
    private SharedPreferences sp;
    /**
     * Zero means no default address was found; case 3 sets it and postOrder sends it with the
     * submit request.
     */
    private int delivery_address_id;

    /**
     * Created with the no-argument constructor, it posts to the looper of the thread that built
     * the fragment, so worker-thread callbacks reach the views only through here. The what codes
     * are 1 preview, 2 error, 3 addresses, 4 submitted order and 5 payment parameters.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LineItemBean bean2 = (LineItemBean) msg.obj;
                    List<LineItemBean.Order_goods> order_goods = bean2.getOrder_goods();
                    LineItemAdapter lineItemAdapter = new LineItemAdapter(activity, order_goods);
                    line_item_goods.setAdapter(lineItemAdapter);
                    ViewGroup.LayoutParams layoutParams = line_item_goods.getLayoutParams();

                    new Utils();
                    // Sizes the list to its full content height, so every row shows without inner
                    // scrolling: row heights plus one divider between each pair. For example, 3
                    // rows with a 2-pixel divider add 2 × (3 − 1) = 4 pixels.
                    layoutParams.height = Utils.getListViewHeight( lineItemAdapter ,line_item_goods ) +
                            line_item_goods.getDividerHeight() * (lineItemAdapter.getCount() - 1);
                    line_item_goods.setLayoutParams(layoutParams);

                    // Sums price times quantity over all rows. For example, "12.5" × 2 and "3" × 1
                    // give 28.0, shown as "￥28.0" because float concatenation keeps the ".0". A
                    // non-numeric price makes parseFloat throw NumberFormatException.
                    float c = 0f;
                    for (int i = 0; i < order_goods.size(); i++) {
                        float a = Float.parseFloat(order_goods.get(i).getGoods_price());
                        int b = order_goods.get(i).getCart_num();
                        c = c + a * b;
                    }

                    line_hj.setText("￥" + c);
                    // Both deduction rows are fixed at zero on this screen.
                    line_yhj.setText("-￥" + 0);
                    line_zk.setText("-￥" + 0);
                    // The address request starts only after the preview has been shown, so the
                    // address always arrives second.
                    getSiteData();
                    break;
                case 2:
                    // Shows the server's message and closes the whole screen.
                    ErrorBean bean3 = (ErrorBean) msg.obj;
                    Toast.makeText(activity, bean3.getMessage(), Toast.LENGTH_SHORT).show();
                    activity.finish();
                    break;

                case 3:
                    AddressBean addressBean = (AddressBean) msg.obj;
                    List<AddressBean.Data> data = addressBean.getData();

                    // The default address wins. If several are marked default, the last one is
                    // kept. If none is default, no order is submitted.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getDefault()) {
                            line_item_site.setText(data.get(i).getCounty() + data.get(i).getCity() + data.get(i).getAddress());
                            line_item_phone.setText(data.get(i).getMobile());
                            line_item_name.setText(data.get(i).getName());
                            delivery_address_id = data.get(i).getDelivery_address_id();
                        }
                    }
                    // Still zero means no address was marked default. The user is asked to set
                    // one, the dialog is dismissed and the chain stops here, so postOrder never
                    // runs.
                    if (delivery_address_id == 0) {
                        Toast.makeText(activity, "请先设置默认收货地址", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        break;
                    }
                    // The order time shown is the device's local clock at this moment, not a value
                    // from the server.
                    SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                    Date curDate1 = new Date(System.currentTimeMillis());//获取当前时间
                    line_time.setText("下单时间： " + formatter1.format(curDate1));

                    postOrder();
                    break;
                case 4:
                    LineBean bean5 = (LineBean) msg.obj;

                    line_order_sn.setText("订单号： " + bean5.getData().getOrder_sn());
                    SN = bean5.getData().getOrder_sn();
                    // Counts down 30 minutes (1000 × 60 × 30 = 1,800,000 ms), ticking once per
                    // second. On finishing, it only changes the label text.
                    new CountDownTimer(1000 * 60 * 30, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            String generateTime = Utils.generateTime(millisUntilFinished);
                            count_down.setText(generateTime + "内未付款,将自动取消.");
                        }

                        @Override
                        public void onFinish() {
                            count_down.setText("订单已失效,请重新下单");
                        }
                    }.start();

                    // On success the dialog is dismissed here; the no-address path in case 3 is
                    // the other place it is dismissed.
                    dialog.dismiss();
                    break;

                case 5:
                    PayBean bean6 = (PayBean) msg.obj;
                    // Builds a PayReq from the fields the payment endpoint returned and hands it
                    // to the WeChat app. The false argument turns off the SDK's signature check.
                    // The activity finishes right after sending, so the payment result is not
                    // handled on this screen.
                    IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, bean6.getAppid(), false); //初始化微信api

                    iwxapi.registerApp(bean6.getAppid()); //注册appid

                    PayReq request = new PayReq(); //调起微信APP的对象
                    request.appId = bean6.getAppid();
                    request.partnerId = bean6.getPartnerid();
                    request.prepayId = bean6.getPrepayid();
                    request.packageValue = bean6.get_package();
                    request.nonceStr = bean6.getNoncestr();
                    request.timeStamp = bean6.getTimeStamp();
                    request.sign = bean6.getSign();
                    iwxapi.sendReq(request);//发送调起微信的请求
                    activity.finish();
                    break;
            }
        }
    };

    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_line_item, null);
        ViewUtils.inject(this, view);
        // This image is hidden on this screen.
        select_image.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void initData() {
        // Sets a white status bar with a translucent dark second colour.
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"),
                Color.parseColor("#33000000"));
        line_item_git.setOnClickListener(this);
        line_return.setOnClickListener(this);
        line_more.setOnClickListener(this);
        // Only getSiteData reads the token from these preferences; the other requests get it from
        // UserAccountNumber.getToken.
        sp = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        getDada();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_set_return:
                activity.finish();
                break;
            case R.id.line_more:
                System.out.println("一共有几个数据：" + line_item_goods.getCount());
                break;
            case R.id.line_item_git:
                postPay(SN);
                break;
        }
    }

    /**
     * Chooses the preview endpoint from the intent's "this" extra. "ParticularsFragment" means a
     * single SKU bought with sku_id and buy_num; any other value means a cart checkout with every
     * id from "car_id". The launching intent must carry a "this" extra.
     */
    public void getDada() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                gson = new Gson();
                Map<String, String> parameter = new IdentityHashMap();
                String token = UserAccountNumber.getToken(activity);
                parameter.put("access_token", token);
                Intent intent = activity.getIntent();
                String mm;
                if (intent.getStringExtra("this").equals("ParticularsFragment")) {
                    parameter.put("sku_id", intent.getStringExtra("sku_id"));
                    parameter.put("buy_num", intent.getStringExtra("buy_num"));
                    mm = HttpUrl.GOODS_PREVIEW;
                } else {
                    ArrayList<Integer> car_id = intent.getIntegerArrayListExtra("car_id");
                    // Distinct key instances so IdentityHashMap keeps every cart id
                    for (int i = 0; i < car_id.size(); i++) {
                        parameter.put(new String("cart_ids[]"), car_id.get(i) + "");
                    }
                    mm = HttpUrl.ORDER_PREVIEW;
                }
                OKHttpUtils.postOkhttpCODE(activity, parameter, mm, new Network() {
                    @Override
                    public void callBack(String JSON) {
                        Message message = new Message();
                        ArrayList<LineItemBean> beens = new ArrayList<>();
                        Type type = new TypeToken<List<LineItemBean>>() {
                        }.getType();
                        // The response is parsed as a JSON array and only its first element is
                        // forwarded; an empty array makes get(0) throw IndexOutOfBoundsException.
                        beens = gson.fromJson(JSON, type);
                        message.what = 1;
                        message.obj = beens.get(0);
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches the user's saved delivery addresses with a plain HashMap, using the token stored
     * under "token" in the "user" preferences, or "" if none is stored.
     */
    public void getSiteData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> parameter = new HashMap<>();
                String token = sp.getString("token", "");
                parameter.put("access_token", token);
                OKHttpUtils.postOkhttpCODE(parameter, HttpUrl.GET_ACCESS, new Network() {
                    @Override
                    public void callBack(String JSON) {
                        Message message = new Message();
                        AddressBean bean = gson.fromJson(JSON, AddressBean.class);
                        message.obj = bean;
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Mirrors getDada's branching on the "this" extra but calls the submit endpoints and adds
     * delivery_address_id, which must already have been set by case 3.
     */
    public void postOrder() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> parameter = new IdentityHashMap<>();
                String token = UserAccountNumber.getToken(activity);
                parameter.put("access_token", token);
                Intent intent = activity.getIntent();
                String m;
                if (intent.getStringExtra("this").equals("ParticularsFragment")) {
                    parameter.put("sku_id", intent.getStringExtra("sku_id"));
                    parameter.put("buy_num", intent.getStringExtra("buy_num"));
                    parameter.put("delivery_address_id", delivery_address_id + "");
                    m = HttpUrl.GOODS_SUBMIT;
                    System.out.println("sku_id" + intent.getStringExtra("sku_id") + "buy_num"
                            + intent.getStringExtra("buy_num") + "delivery_address_id" + delivery_address_id);
                } else {
                    ArrayList<Integer> car_id = intent.getIntegerArrayListExtra("car_id");
                    for (int i = 0; i < car_id.size(); i++) {
                        parameter.put(new String("cart_ids[]"), car_id.get(i) + "");
                        // The literal key is the same interned instance on each pass, so this put
                        // replaces the previous value and one delivery_address_id entry remains
                        // whatever the cart size; an empty cart list adds none.
                        parameter.put("delivery_address_id", delivery_address_id + "");
                    }
                    m = HttpUrl.ORDER_SUBMIT;
                }
                OKHttpUtils.postOkhttpCODE(parameter, m, new Network() {
                    @Override
                    public void callBack(String JSON) {
                        // Takes a message from the system pool instead of allocating a new one.
                        Message message = Message.obtain();
                        LineBean bean1 = gson.fromJson(JSON, LineBean.class);
                        message.what = 4;
                        message.obj = bean1;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Requests the signed payment parameters for the given order number and forwards them as
     * message 5.
     */
    private void postPay(String SN) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                map.put("order_sn", SN);
                map.put("package", "11");
                OKHttpUtils.postOkhttpCODE(map, HttpUrl.POST_PAY, new Network() {
                    @Override
                    public void callBack(String JSON) {
                        Message message = new Message();
                        PayBean payBean = gson.fromJson(JSON, PayBean.class);
                        message.obj = payBean;
                        message.what = 5;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Holds the submit response; only data.order_sn is read, in handler case 4.
     */
    public class LineBean {
        private String message;
        private Data data;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        class Data {
            private String order_sn;

            public String getOrder_sn() {
                return order_sn;
            }

            public void setOrder_sn(String order_sn) {
                this.order_sn = order_sn;
            }
        }
    }
}
