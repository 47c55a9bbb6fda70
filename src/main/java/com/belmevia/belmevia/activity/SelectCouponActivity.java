/*
 * Shows the user's coupons for an order in two lists, usable and unusable, and reports the choice
 * back through EventBus. onCreate binds the views, then initData sets up two non-scrolling
 * RecyclerViews and starts the coupon request. When the response arrives, subsection splits it
 * into the two list fields, and the adapters are built on those same lists. Tapping a usable
 * coupon's top area posts a MessageEvent carrying that coupon and closes the screen. The back
 * button posts the "no_select_ticket" event instead. If both lists come back empty, an empty-state
 * layout replaces the lists.
 */
package com.belmevia.belmevia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.CouponsAdapter;
import com.belmevia.belmevia.bean.SelectCouponBean;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.eventbus.MessageEvent;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectCouponActivity extends BastActivity {


    @BindView(R.id.back_btn)
    LinearLayout back_btn;

    @BindView(R.id.coupons_recyclerview)
    RecyclerView coupons_recyclerview;

    @BindView(R.id.coupons_recyclerview2)
    RecyclerView coupons_recyclerview2;


    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.textView)
    TextView textView;

    @BindView(R.id.recycle_layout)
    LinearLayout recycle_layout;
    @BindView(R.id.empty_layout)
    LinearLayout empty_layout;


    /**
     * Adapter for the usable coupons; it is only created inside the network callback, so it is
     * null until the response arrives.
     */
    CouponsAdapter couponsAdapter;

    CouponsAdapter couponsAdapter2;
    /**
     * Usable coupons shown in coupons_recyclerview; subsection appends to it and couponsAdapter
     * wraps this same instance.
     */
    List<SelectCouponBean> list;
    /**
     * Coupons that are not available, shown in coupons_recyclerview2 and counted in the text
     * label.
     */
    List<SelectCouponBean> list2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        // Binding must happen before initData, which reads every bound view field.
        ButterKnife.bind(this);
        initData();

    }


    private void initData() {
        //应用顶部状态兰颜色
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffffff"),
                Color.parseColor("#33000000"));
        list = new ArrayList<>();
        list2 = new ArrayList<>();

        // Overriding canScrollVertically to false means this RecyclerView never scrolls vertically
        // on its own; the second manager does the same for the other list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        coupons_recyclerview.setLayoutManager(linearLayoutManager);
        coupons_recyclerview2.setLayoutManager(linearLayoutManager2);

        // Nested scrolling is switched off for both lists so neither RecyclerView passes its
        // scroll gestures up to its parent.
        coupons_recyclerview.setNestedScrollingEnabled(false);
        coupons_recyclerview2.setNestedScrollingEnabled(false);

        initAdapter();

        // Going back posts "no_select_ticket" before finishing, so subscribers learn that the
        // screen closed without a choice.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageEvent event = new MessageEvent("no_select_ticket");
                EventBus.getDefault().post(event);
                finish();
            }
        });

    }

    private void initAdapter() {

        // The item, item_id and item_num extras are passed unchanged as the request parameters.
        String item = getIntent().getStringExtra("item");
        String item_id = getIntent().getStringExtra("item_id");
        String item_num = getIntent().getStringExtra("item_num");
        BaseNetwork.getInstance("获取可用优惠券", "access-token", this)
                .selectCoupon(item, item_id, item_num,
                        new ProgressSubscriber<List<SelectCouponBean>>("获取可用优惠券", new SubscriberOnNextListener<List<SelectCouponBean>>() {
                            @Override
                            public void onNext(List<SelectCouponBean> list) {

                                // The split must run before the adapters are built, because they
                                // wrap the list fields that subsection fills.
                                subsection(list);
                                couponsAdapter = new CouponsAdapter(R.layout.list_coupons, SelectCouponActivity.this.list);
                                couponsAdapter2 = new CouponsAdapter(R.layout.list_coupons, list2);
                                textView.setText("不可用");

                                // Shows the unusable count in brackets, e.g. two unusable coupons
                                // give "(2)".
                                text.setText("(" + list2.size() + ")");
                                // Both adapters are attached when either list has entries; only
                                // when both are empty are the lists hidden and the empty layout
                                // shown.
                                if (SelectCouponActivity.this.list.size() > 0 || list2.size() > 0) {
                                    coupons_recyclerview.setAdapter(couponsAdapter);
                                    coupons_recyclerview2.setAdapter(couponsAdapter2);

                                    couponsAdapter.addChildClickViewIds(R.id.rel_top, R.id.rule);
                                    couponsAdapter2.addChildClickViewIds(R.id.rel_top, R.id.rule);

                                    couponsAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                                        @Override
                                        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                                            // view1 is the row's selection marker, looked up by
                                            // position so onClick can reveal it. The coupon is
                                            // read through SelectCouponActivity.this.list because
                                            // the callback parameter named list shadows the field.
                                            View view1 = baseQuickAdapter.getViewByPosition(i, R.id.select);
                                            SelectCouponBean selectCouponBean = SelectCouponActivity.this.list.get(i);

                                            onClick(selectCouponBean, view, view1);
                                        }
                                    });

                                } else {
                                    recycle_layout.setVisibility(View.GONE);
                                    empty_layout.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError(int code, String message) {
                                // A failed request only shows the server message as a toast,
                                // leaving the lists unset.
                                Utils.showTextToas(SelectCouponActivity.this, message);
                            }
                        }, this, true));

    }

    /**
     * Appends available coupons to this.list and the rest to list2, marking as selected the
     * available coupon whose id matches the coupon_id extra. With no extra the id defaults to
     * "-1". Example: [A id 5 available, B unavailable, C id 7 available] with coupon_id "7" gives
     * list [A, C] with C selected, and list2 [B].
     */
    private void subsection(List<SelectCouponBean> list) {

        String coupon_id = getIntent().getStringExtra("coupon_id");
        if (coupon_id == null) {
            coupon_id = "-1";
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isAvailable()) {
                SelectCouponBean selectCouponBean = list.get(i);
                if (coupon_id.equals(String.valueOf(selectCouponBean.getId()))) {
                    selectCouponBean.setSelect(true);
                }
                this.list.add(selectCouponBean);
            } else {
                list2.add(list.get(i));
            }
        }
    }

    /**
     * Handles the child clicks on a coupon row. On rel_top, an available coupon is posted as the
     * event payload, its marker is shown and the screen closes, while an unavailable one only
     * raises a toast. On rule, a rule toast is shown.
     */
    private void onClick(SelectCouponBean selectCouponBean, View view, View view1) {
        int id = view.getId();
        switch (id) {

            case R.id.rel_top:
                if (selectCouponBean.isAvailable()) {

                    MessageEvent event = new MessageEvent(selectCouponBean);
                    EventBus.getDefault().post(event);

                    view1.setVisibility(View.VISIBLE);
                    finish();
                } else {
                    Utils.showTextToas(this, "当前优惠券不可用");
                }
                break;
            case R.id.rule:
                Utils.showTextToas(this, "使用规则");
                break;
        }


    }

}
