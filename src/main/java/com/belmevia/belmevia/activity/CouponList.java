/*
 * Shows the user's coupons in a RecyclerView. initData creates the Gson instance and calls
 * getData, which starts a thread that sends the coupon list request through OKHttpUtils with a map
 * holding the stored access token. The callback parses the JSON into a CouponsBean and posts it as
 * a Message to handler. handleMessage then installs a layout manager and a new
 * MyRecyclerViewAdapter over the bean's data list. A click on the return view finishes the screen.
 */
package com.belmevia.belmevia.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.CouponsBean;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;

import crossoverone.statuslib.StatusUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponList extends BastActivity implements View.OnClickListener{

    /**
     * This is created in initData before getData starts the request, and the network callback
     * reads it, so that order must be kept.
     */
    private Gson gson;
    @ViewInject(R.id.home_popu_rc)
    private RecyclerView home_popu_rc;

    @ViewInject(R.id.person_set_return)
    private RelativeLayout person_set_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {

        gson = new Gson();
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        person_set_return.setOnClickListener(this);
        getData();
    }

    private void initView() {
        setContentView(R.layout.coupon_list);
        ViewUtils.inject(this);
    }

    private void getData() {
        // The request runs on a new thread rather than the main thread, and handler carries the
        // parsed result back for the view work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> map = new HashMap<>();
                String token = UserAccountNumber.getAccessToken(CouponList.this);
                map.put("access-token" , token);
                // The endpoint is the base address held in HttpUrl.shanghai with the coupon list
                // path appended.
                String url = HttpUrl.shanghai + "/union_app/client/app/coupon/list";
                OKHttpUtils.getOKhttpCood(map, url, new Network() {
                    @Override
                    public void callBack(String result) {
                        CouponsBean couponsBean = gson.fromJson(result, CouponsBean.class);
                        // Message.obtain takes a message from the pool, and only obj is set,
                        // because handleMessage ignores what and treats every message as a coupon
                        // result.
                        Message msg = Message.obtain();
                        msg.obj = couponsBean;
                        handler.sendMessage(msg);
                    }
                });

            }
        }).start();

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CouponsBean couponsBean = (CouponsBean) msg.obj;
            // The layout manager and adapter are replaced on every message, so a repeated load
            // swaps in a fresh list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(CouponList.this);
            home_popu_rc.setLayoutManager(layoutManager);


            MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(couponsBean);
            home_popu_rc.setAdapter(adapter);
        }
    };

    @Override
    public void onClick(View v) {
        // Only person_set_return registers this listener, so every click here closes the screen.
        finish();
    }


    class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.BookViewHolder>{
        private List<CouponsBean.DataBean> data;

        public MyRecyclerViewAdapter(CouponsBean couponsBean) {
            // The adapter keeps the bean's data list itself, and getItemCount and onBindViewHolder
            // both read from it.
            data = couponsBean.getData();
        }

        @Override //设置Item的布局
        public MyRecyclerViewAdapter.BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.list_coupons, parent, false);
            return new BookViewHolder(view);
        }

        @Override //数据和控件绑定
        public void onBindViewHolder(MyRecyclerViewAdapter.BookViewHolder holder, int position) {
            CouponsBean.DataBean bean = data.get(position);
            holder.coupons_name.setText(bean.getName());
            // Type 2 shows a spending threshold. For example, a full_price of "100.50" parses to
            // 100.5 and is cast to 100, which shows as "满100可用". Type 1 shows the no-threshold
            // text instead.
            if(bean.getType() == 2){
                int full_price = (int) Float.parseFloat(bean.getFull_price());
                holder.coupons_submit.setText("满"+ full_price + "可用");
            }
            if(bean.getType() == 1){
                holder.coupons_submit.setText("无门槛");
            }
            holder.coupons_time.setText(String.valueOf(bean.getCoupon_end_time() + "到期"));
            holder.coupons_content.setText("领券后" + bean.getCoupon_duration() + "    " + bean.getScope_use_text());
            // The discount is cut to a whole number the same way, so "9.99" is shown as 9.
            int discount = (int) Float.parseFloat(bean.getDiscount());
            holder.coupons_price.setText(String.valueOf(discount));
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public long getItemId(int position) {
            // Each row reports the coupon's own id as its item id.
            return  data.get(position).getId();
        }

        //得到Item 的个数
        @Override
        public int getItemCount() {
            return data.size();
        }

        class BookViewHolder extends RecyclerView.ViewHolder {
            TextView coupons_name,coupons_time,coupons_submit,coupons_content,coupons_price;
            /**
             * The five text views are looked up once per holder and reused each time the row is
             * rebound.
             */
            public BookViewHolder(View itemView) {
                super(itemView);
                coupons_name = (TextView) itemView.findViewById(R.id.coupons_name);
                coupons_time = (TextView) itemView.findViewById(R.id.coupons_time);
                coupons_content = (TextView) itemView.findViewById(R.id.coupons_content);
                coupons_price = (TextView) itemView.findViewById(R.id.coupons_price);
                coupons_submit = (TextView) itemView.findViewById(R.id.coupons_submit);
            }
        }
    }
}
