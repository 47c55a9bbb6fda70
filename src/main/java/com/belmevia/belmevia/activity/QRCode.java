/*
 * Shows the ticket for one exhibition order: it loads the order named by the "orderID" intent
 * extra and fills the date, title, contact, ticket count, check-in code, order number, note and QR
 * image. The data arrives in a callback on the request's subscriber, and a failed request is shown
 * as a toast. The "look" button opens the order detail screen with the same order id.
 */
package com.belmevia.belmevia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.Indent;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;
import com.squareup.picasso.Picasso;

import crossoverone.statuslib.StatusUtil;

/**
 * 展览订单，获取并显示展览订单
 */
public class QRCode extends BastActivity implements View.OnClickListener {
    @ViewInject(R.id.person_set_return)
    private RelativeLayout line_return;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.site)
    private TextView site;
    @ViewInject(R.id.number)
    private TextView number;
    @ViewInject(R.id.sn)
    private TextView sn;
    @ViewInject(R.id.code)
    private TextView code;
    @ViewInject(R.id.hint)
    private TextView hint;
    @ViewInject(R.id.qr_code)
    private ImageView qr_code;
    @ViewInject(R.id.look)
    private TextView look;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        line_return.setOnClickListener(this);
        look.setOnClickListener(this);
        getData();
    }

    /**
     * 加载展览详情
     */
    private void getData() {
        // The order id comes from the launching intent.
        BaseNetwork.getInstance("查看展览活动订单详情", "access-token", this).getActivityOrders(getIntent().getStringExtra("orderID"), new ProgressSubscriber<>("查看展览活动订单详情", new SubscriberOnNextListener<Indent>() {
            @Override
            public void onNext(Indent indent) {
                Indent.CheckInBean check_in = indent.getCheck_in();
                // The views are filled only when the reply has check-in data; without it they keep
                // their layout defaults.
                if (check_in != null) {
                    date.setText(indent.getOrder().getCreated_at());
                    title.setText(indent.getOrder_goods().getGoods_name());
                    // An empty contact falls back to a pointer to the activity detail page.
                    if (!indent.getExtra().getActivity().getContact().equals("")){
                        site.setText(indent.getExtra().getActivity().getContact());
                    }else {
                        site.setText("详情可见活动详情页");
                    }
                    // e.g. a goods count of 2 shows "购票2张".
                    number.setText(String.format("购票%d张",indent.getOrder_goods().getGoods_num()));
                    code.setText(String.valueOf(check_in.getCode()));
                    sn.setText(String.format("订单编号:%s", indent.getOrder().getOrder_sn()));
                    hint.setText(check_in.getNote());
                    // fit and centerCrop scale the QR image to fill the ImageView.
                    Picasso.with(QRCode.this)
                            .load(check_in.getQrcode())
                            .fit()
                            .centerCrop()
                            .into(qr_code);
                }
            }

            @Override
            public void onError(int code, String message) {
                Utils.showTextToas(QRCode.this, message);
            }
        }, this,true));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.person_set_return:
                finish();
                break;
            case R.id.look:
                Intent intent = new Intent(this,ActivitesIndent.class);
                // Passes the same order id on, so the detail screen loads the same order.
                intent.putExtra("orderID",getIntent().getStringExtra("orderID"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
