/*
 * Displays the details of one existing order and offers a link to its logistics view. The order is
 * identified by the shared Constants.ORDER value. initData starts getData, which posts that id and
 * the token on a worker thread and passes the parsed OrderBean to the handler. The handler fills
 * in the address, goods list, fee summary, order number, time and status, then dismisses the
 * dialog.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.LogisticsActivity;
import com.belmevia.belmevia.adapter.LineItemAdapter2;
import com.belmevia.belmevia.bean.OrderBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;

import crossoverone.statuslib.StatusUtil;

import java.util.HashMap;
import java.util.Map;

public class PendingFragment extends BastFragment implements View.OnClickListener {

    @ViewInject(R.id.person_set_return)
    private RelativeLayout pending_return;
    @ViewInject(R.id.line_item_goods)
    private ListView line_item_goods;
    @ViewInject(R.id.line_order_sn)
    private TextView line_order_sn;
    @ViewInject(R.id.pending_name)
    private TextView pending_name;
    @ViewInject(R.id.pending_value)
    private TextView pending_value;
    @ViewInject(R.id.pending_look)
    private RelativeLayout pending_look;
    @ViewInject(R.id.line_item_site)
    private TextView line_item_site;
    @ViewInject(R.id.line_item_name)
    private TextView line_item_name;
    @ViewInject(R.id.line_item_phone)
    private TextView line_item_phone;
    @ViewInject(R.id.line_time)
    private TextView line_time;
    @ViewInject(R.id.line_hj)
    private TextView line_hj;
    @ViewInject(R.id.line_yhj)
    private TextView line_yhj;
    @ViewInject(R.id.line_zk)
    private TextView line_zk;
    /**
     * Ignores message.what and treats every message as an OrderBean, so only getData's callback
     * should send messages here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            OrderBean order = (OrderBean) message.obj;
            OrderBean.Delivery_address delivery_address = order.getData().getDelivery_address();
            line_item_name.setText(delivery_address.getName());
            line_item_phone.setText(delivery_address.getMobile());
            String city = delivery_address.getCity();
            String county = delivery_address.getCounty();
            String address = delivery_address.getAddress();
            // Joins the parts in city, county, address order with no separators.
            line_item_site.setText(city+county+address);

            LineItemAdapter2 lineItemAdapter = new LineItemAdapter2(activity,
                    order.getData().getStore_items().getGoods());
            line_item_goods.setAdapter(lineItemAdapter);
            ViewGroup.LayoutParams layoutParams = line_item_goods.getLayoutParams();

            new Utils();
            // Sizes the list to its full content height: rows plus one divider between each pair.
            // For example, 4 rows with a 1-pixel divider add 3 pixels.
            layoutParams.height = Utils.getListViewHeight( lineItemAdapter ,line_item_goods ) +
                    line_item_goods.getDividerHeight() * (lineItemAdapter.getCount() - 1);
            line_item_goods.setLayoutParams(layoutParams);


            OrderBean.Summary summary = order.getData().getSummary();
            // On this screen the two deduction rows carry the shipping fee and promotion fee from
            // the server summary, and the total row shows the goods amount; values are shown
            // exactly as received.
            line_yhj.setText("¥"+summary.getShipping_fee());
            line_zk.setText("¥"+summary.getPromotion_fee());
            line_hj.setText("¥"+summary.getGoods_amount());

            OrderBean.Detail detail = order.getData().getDetail();
            line_order_sn.setText("订单号："+detail.getOrder_sn());
            line_time.setText("下单时间 ："+detail.getCreated_at());

            pending_name.setText(detail.getChild_order_status_text());
            // The status text and its level come straight from the order detail.
            pending_value.setText(detail.getChild_order_status_level());

            dialog.dismiss();
        }
    };

    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_pending, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"),
                Color.parseColor("#33000000"));
        pending_return.setOnClickListener(this);
        pending_look.setOnClickListener(this);
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_set_return:
                activity.finish();
                break;
            case R.id.pending_look:
                // Passes the same Constants.ORDER id as child_order_id, so the logistics screen
                // shows the order loaded here.
                startActivity(new Intent(activity, LogisticsActivity.class).putExtra("child_order_id", Constants.ORDER));
                break;
        }
    }

    /**
     * Posts the current token and Constants.ORDER as child_order_id to the order-detail endpoint
     * on a new thread.
     */
    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> parameter = new HashMap<>();
                String token = UserAccountNumber.getToken(activity);
                parameter.put("access_token", token);
                parameter.put("child_order_id", Constants.ORDER);
                System.out.println("PendingFragment"+"=="+Constants.ORDER);
                OKHttpUtils.postOkhttpCODE(activity, parameter, HttpUrl.GOODS_ORDER, new Network() {
                    @Override
                    public void callBack(String JSON) {
                        Message message = Message.obtain();
                        // Uses the gson field inherited from BastFragment; message.what is left at
                        // its default because the handler does not check it.
                        OrderBean orderBean = gson.fromJson(JSON, OrderBean.class);
                        message.obj = orderBean;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }
}
