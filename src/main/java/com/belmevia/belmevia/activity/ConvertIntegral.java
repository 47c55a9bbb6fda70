/*
 * Shows the user's point total and sign-in count above a list of coupons offered for redemption,
 * and lets the user redeem one. onCreate inflates and binds the views, then getData asks
 * BaseNetwork for the points summary and the coupon list. When the list arrives it gets a new
 * adapter, and a tap on a row's convert button passes that coupon's id to convertCoupons. A
 * successful redemption fetches the points summary again so the header is refreshed. The back view
 * finishes the screen, and the record view opens IntegralRecord.
 */
package com.belmevia.belmevia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.ConvertCouponsAdapter;
import com.belmevia.belmevia.bean.AggregateScore;
import com.belmevia.belmevia.bean.ConvertIntegralBean;
import com.belmevia.belmevia.bean.Message;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;

import crossoverone.statuslib.StatusUtil;

import java.util.HashMap;
import java.util.List;

public class ConvertIntegral extends BastActivity implements View.OnClickListener {

    /**
     * Each ViewInject field stays null until ViewUtils.inject runs in initView, and each one is
     * bound to the layout id named in its annotation.
     */
    @ViewInject(R.id.convert_record)
    private RelativeLayout convert_record;
    @ViewInject(R.id.list)
    private RecyclerView list;
    @ViewInject(R.id.person_set_return)
    private RelativeLayout back;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.all_integral)
    private TextView all_integral;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run first, because initData registers listeners and a layout manager on
        // the injected views.
        initView();
        initData();
    }

    private void initView() {
        // The content view must be set before injection, since inject looks the annotated ids up
        // in this layout.
        setContentView(R.layout.convert_integral);
        ViewUtils.inject(this);
    }

    private void initData() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffffff"),
                Color.parseColor("#33000000"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        back.setOnClickListener(this);
        convert_record.setOnClickListener(this);
        getData();
    }

    @Override
    public void onClick(View v) {
        // Only the back and record views register this listener in initData, so any other id falls
        // through the switch without effect.
        switch (v.getId()) {
            case R.id.person_set_return:
                finish();
                break;
            case R.id.convert_record:
                Intent intent = new Intent(this, IntegralRecord.class);
                startActivity(intent);
                break;
        }
    }

    private void getData() {
        // The header summary and the coupon list are two separate requests with separate
        // callbacks, so either can fail without affecting the other.
        getIntegral();
        BaseNetwork baseNetwork;
        baseNetwork = BaseNetwork.getInstance("可兑换优惠卷", "access-token", this);
        baseNetwork.convertCouponsList(new ProgressSubscriber("可兑换优惠卷",
                new SubscriberOnNextListener<ConvertIntegralBean>() {
                    @Override
                    public void onNext(ConvertIntegralBean data) {
                        // A new adapter is built on each response, and the click listener captures
                        // d, so a position indexes the same list the adapter shows.
                        List<ConvertIntegralBean.DataBean> d =  data.getData();
                        ConvertCouponsAdapter adapter = new ConvertCouponsAdapter(R.layout.conver_integral,
                                d);
                        list.setAdapter(adapter);
                        // Only the view with id convert inside a row raises the child click, so
                        // taps elsewhere on the row do nothing here.
                        adapter.addChildClickViewIds(R.id.convert);
                        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                // For example, tapping convert on the third row (position 2)
                                // redeems the coupon_id of d.get(2).
                                int id = d.get(position).getCoupon_id();
                                convertCoupons(id);
                            }
                        });
                    }
                    @Override
                    public void onError(int errCode, String msg) {
                        // On failure the message is only shown as a toast, and the list keeps
                        // whatever it showed before, which on the first load is nothing.
                        Utils.showTextToas(ConvertIntegral.this, msg);
                    }
                }, this, true));
    }

    private void getIntegral() {
        BaseNetwork baseNetwork;
        baseNetwork = BaseNetwork.getInstance("总积分", "access-token", this);
        baseNetwork.aggregateScore(new HashMap<>(), new ProgressSubscriber<>("总积分",
                new SubscriberOnNextListener<AggregateScore>() {
                    @Override
                    public void onNext(AggregateScore data) {
                        // For example, a total of 12345 gives "12345", whose length 5 is over 4,
                        // so the font drops to 25 sp before the text is set. A total of 9999 keeps
                        // the size from the layout.
                        String s = String.valueOf(data.getData().getIntegral_total());
                        int l = s.length();
                        if (l > 4) {
                            all_integral.setTextSize(25);
                        }
                        all_integral.setText(s);
                        // The view injected as date receives the sign-in count, not a date.
                        date.setText(String.valueOf(data.getData().getContact_sign_in_total()));
                    }
                    @Override
                    public void onError(int errCode, String msg) {
                        Utils.showTextToas(ConvertIntegral.this, msg);
                    }
                }, this, true));
    }

    private void convertCoupons(int id) {
        BaseNetwork baseNetwork;
        baseNetwork = BaseNetwork.getInstance("兑换优惠卷", "access-token", this);
        baseNetwork.convertCoupons(id, new ProgressSubscriber<>("兑换优惠卷",
                new SubscriberOnNextListener<Message>() {
                    @Override
                    public void onNext(Message data) {
                        Utils.showTextToas(ConvertIntegral.this, data.getMessage());
                        // After a successful redemption only the points header is reloaded, and
                        // the coupon list stays as it is.
                        getIntegral();
                        // 更新积分
                    }
                    @Override
                    public void onError(int errCode, String msg) {
                        Utils.showTextToas(ConvertIntegral.this, msg);
                    }
                }, this, true));
    }
}
