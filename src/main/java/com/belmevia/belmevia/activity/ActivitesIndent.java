/*
 * Shows one order's details. It reads an order id from the launching intent, fetches the order
 * from the server on a background thread, and parses the JSON into an Indent with Gson. The Indent
 * is handed to a main-thread Handler that fills the injected views. Views are injected by xUtils
 * after the layout is set, so initView must run before initData, and the return button is the only
 * view given a click listener.
 */
package com.belmevia.belmevia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.Indent;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.squareup.picasso.Picasso;

import crossoverone.statuslib.StatusUtil;

import java.util.HashMap;
import java.util.Map;

public class ActivitesIndent extends BastActivity implements View.OnClickListener {
    @ViewInject(R.id.person_set_return)
    private RelativeLayout person_set_return;//返回按钮
    @ViewInject(R.id.line_item_photo)
    private ImageView photo;//商品图片
    @ViewInject(R.id.line_goosname)
    private TextView line_goosname;//商品名称
    @ViewInject(R.id.line_skuname)
    private TextView line_skuname;//sku序列
    @ViewInject(R.id.line_goods_price)
    private TextView line_price_key;//价格
    @ViewInject(R.id.line_x)
    private TextView line_x;//件数
    @ViewInject(R.id.price)
    private TextView price;//标识价格
    @ViewInject(R.id.practical)
    private TextView practical;//实际价格
    @ViewInject(R.id.discount)
    private TextView discount;//折扣
    @ViewInject(R.id.order_sn)
    private TextView order_sn;//订单id
    @ViewInject(R.id.order_time)
    private TextView order_time;//订单时间
    @ViewInject(R.id.order_phone)
    private TextView order_phone;//手机号码
    /**
     * One Gson instance parses the response inside the network callback.
     */
    private Gson gson = new Gson();
    @ViewInject(R.id.order_status)
    private TextView order_status;//订单状态
    @ViewInject(R.id.collect_code)
    private LinearLayout collect_code;//兑换码
    @ViewInject(R.id.collect_code_text)
    private TextView collect_code_text;//兑换码id
    @ViewInject(R.id.collect_code_status)
    private TextView collect_code_status;//兑换码状态
    @ViewInject(R.id.notice)
    private TextView notice;//通知商家
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        StatusUtil.setUseStatusBarColor(ActivitesIndent.this, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        person_set_return.setOnClickListener(this);
        getData();
    }

    private void initView() {
        setContentView(R.layout.indent);
        // inject looks up each @ViewInject field in the content view, so it needs setContentView
        // to have run; before it, every view field is null.
        ViewUtils.inject(this);
    }

    /*获取网络ac数据*/
    private void getData() {
        // The request runs off the main thread; the views are only touched later, in the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("access-token", UserAccountNumber.getAccessToken(ActivitesIndent.this));
                // A missing orderID extra gives null, and string concatenation then puts the text
                // null at the end of the address.
                String orderID = getIntent().getStringExtra("orderID");
                // The access token travels in the map alongside the address built from
                // HttpUrl.INDENT and the order id; the callback parses the body and posts the
                // Indent as the Message's obj.
                OKHttpUtils.getOKhttpCood(ActivitesIndent.this, map, HttpUrl.INDENT + orderID, new Network() {
                    @Override
                    public void callBack(String string) {
                        Indent indent = gson.fromJson(string, Indent.class);
                        Message message = Message.obtain();
                        message.obj = indent;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Only the return button has this listener, so any click here finishes the screen.
        finish();
    }

    /**
     * Created during construction on the main thread, this Handler runs handleMessage there, which
     * is what lets it set text and images.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Indent indent = (Indent) msg.obj;
            //显示二维码
            Indent.CheckInBean check_in = indent.getCheck_in();
            // Without check-in data the whole redemption code block is hidden, and order_status
            // keeps its layout text.
            if (check_in == null) {
                collect_code.setVisibility(View.GONE);
            } else {
                order_status.setText(check_in.getNote());//显示二维码标题
                // Appending an empty string hands setText text, so a numeric code is shown as
                // digits rather than taken as a resource id.
                collect_code_text.setText(check_in.getCode()+"");//显示二维码id
                collect_code_status.setText(check_in.getName());//显示二维码状态

            }
            //加载ac的图片
            Indent.OrderGoodsBean order_goods = indent.getOrder_goods();
            // fit() scales the image to the ImageView's measured size, which Picasso waits for
            // after layout.
            Picasso.with(ActivitesIndent.this).load(order_goods.getGoods_cover())
                    .fit().into(photo);//商品图片
            line_goosname.setText(order_goods.getGoods_name());//商品名称
            line_price_key.setText(order_goods.getGoods_price());//加载价格
            // A quantity of 3 shows as X3; the prices below get a ￥ prefix and the discount a
            // minus sign, so 5 becomes -5.
            line_x.setText("X" + order_goods.getGoods_num());//件数
            line_skuname.setText(order_goods.getGoods_desc());//sku序列

            Indent.OrderBean order = indent.getOrder();
            price.setText("￥" + order.getGoods_amount());//原价
            practical.setText("￥" + order.getOrder_amount());//实际价格
            discount.setText("-" + order.getPromotion_fee());//折扣金额
            order_sn.setText(order.getOrder_sn());//订单id
            order_time.setText(order.getCreated_at());//订单时间

            Indent.ExtraBean extra = indent.getExtra();
            // extra.getActivity() supplies both the notice text and the contact number.
            notice.setText(extra.getActivity().getMessage());//提示
            order_phone.setText(extra.getActivity().getContact() + "");//电话号码
        }
    };
}
