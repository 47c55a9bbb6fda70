/*
 * Points screen: shows the total points, sign-in day counts, a weekly sign-in strip and a list of
 * point records, and it lets the user sign in. Views are injected in initView, listeners are set
 * in initData, and both requests in getData run again on every onResume. A successful sign-in
 * calls getData again, so the totals and the button state refresh from the server rather than
 * being changed locally.
 */
package com.belmevia.belmevia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.AggregateScore;
import com.belmevia.belmevia.bean.IntegralList;
import com.belmevia.belmevia.bean.SignIn;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;

import crossoverone.statuslib.StatusUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 积分
 */
public class Integral extends BastActivity implements View.OnClickListener {

    //返回
    @ViewInject(R.id.person_set_return)
    private RelativeLayout back;
    //兑换记录
    @ViewInject(R.id.convert_integral)
    private TextView convert_integral;
    //总天数
    @ViewInject(R.id.all_day)
    private TextView all_day;
    //连续天数
    @ViewInject(R.id.continuous_day)
    private TextView continuous_day;
    //签到
    @ViewInject(R.id.sign_in)
    private TextView sign_in;
    //积分列表
    @ViewInject(R.id.list_integral)
    private ListView list_integral;

    /**
     * Tapping this opens the points agreement page in ActivityActivity.
     */
    @ViewInject(R.id.deal)
    private TextView deal;

    @ViewInject(R.id.fate)
    private RecyclerView fate;

    @ViewInject(R.id.all_integral)
    private TextView all_integral;

    //分页
    private int page = 0;

    /**
     * initView must run before initData, because initData sets listeners on the views that
     * initView injects.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Loading in onResume rather than onCreate means the data is fetched again after returning
     * from the exchange record or agreement screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * 初始化控件事件
     */
    private void initData() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        back.setOnClickListener(this);
        convert_integral.setOnClickListener(this);
        deal.setOnClickListener(this);
        sign_in.setOnClickListener(this);
        // Lays the weekly strip out horizontally but refuses horizontal scrolling, so only the
        // days that fit on screen are shown.
        LinearLayoutManager intent_layout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        fate.setLayoutManager(intent_layout);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The total request sends an empty parameter map. On success it fills the three counters,
        // locks the sign-in button if today is already signed, and rebuilds the weekly adapter.
        BaseNetwork.getInstance("总积分", "access-token", this).aggregateScore(new HashMap(), new ProgressSubscriber<>("总积分", new SubscriberOnNextListener<AggregateScore>() {
            @Override
            public void onNext(AggregateScore scoreResult) {
                String all_ = String.valueOf(scoreResult.getData().getIntegral_total());
                // Long totals use a smaller font. For example, 12345 becomes "12345", which has
                // length 5, which is more than 4, so the text size is set to 25.
                if (all_.length()>4){
                    all_integral.setTextSize(25);
                }
                all_integral.setText(all_);
                all_day.setText(String.valueOf(scoreResult.getData().getContact_sign_in_total()));
                continuous_day.setText(String.valueOf(scoreResult.getData().getContact_sign_in()));
                AggregateScore.DataBean data = scoreResult.getData();
                // When today is already signed, the button stops taking clicks and switches to a
                // grey background. If today is not signed, nothing changes here.
                if (data.isToday()){
                    sign_in.setClickable(false);
                    sign_in.setText("已签到，明天记得来");
                    sign_in.setBackgroundResource(R.drawable.rect_grey29);
                }
                // A new adapter is created on every load, so no adapter state carries over between
                // refreshes.
                RcAcapter rcAcapter = new RcAcapter(data);
                fate.setAdapter(rcAcapter);
            }

            @Override
            public void onError(int code, String msg) {
                Utils.showTextToas(Integral.this, msg);
            }
        }, this, true));

        // Requests the records at the current page field, which this class never changes from 0,
        // asking for 15 rows per page. The list adapter is then replaced with the result.
        BaseNetwork.getInstance("积分列表", "access-token", this).integralList(String.valueOf(page), "15", new ProgressSubscriber<>("积分列表", new SubscriberOnNextListener<IntegralList>() {
            @Override
            public void onNext(IntegralList integralList) {
                LvAdapter lvAdapter = new LvAdapter(integralList.getData());
                list_integral.setAdapter(lvAdapter);
            }

            @Override
            public void onError(int code, String msg) {
                Utils.showTextToas(Integral.this, msg);
            }
        }, this, true));

    }

    private void initView() {
        setContentView(R.layout.integral);
        ViewUtils.inject(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch depends on the clicked view's id, and these four ids are the only ones given
        // this listener in initData.
        switch (v.getId()) {
            case R.id.convert_integral:
                //积分兑换记录
                Utils.startActivity(this, ConvertIntegral.class, new HashMap());
                break;
            case R.id.person_set_return:
                //返回
                finish();
                break;
            case R.id.sign_in:
                //签到
                signIn();
                break;
            case R.id.deal:
                // The agreement page is opened by passing its address and title as the "link" and
                // "title" extras.
                Intent intent = new Intent(this, ActivityActivity.class);
                intent.putExtra("link", "https://app.points-shop.example/jifenxieyi.html");
                intent.putExtra("title", "积分协议");
                startActivity(intent);
                break;
        }
    }

    /**
     * 签到
     */
    private void signIn() {
        // On success this shows the server's message and reloads everything, which is how the
        // button becomes locked after signing in.
        BaseNetwork.getInstance("签到", "access-token", this).signIn(new ProgressSubscriber(
                "签到", new SubscriberOnNextListener<SignIn>() {
            @Override
            public void onNext(SignIn signInResult) {
                Utils.showTextToas(Integral.this,signInResult.getMessage());
                getData();
            }

            @Override
            public void onError(int code, String msg) {
                Utils.showTextToas(Integral.this, msg);
            }
        }, this, true));
    }

    /**
     * 积分列表adapter
     */
    private class LvAdapter extends BaseAdapter {
        /**
         * Holds the list returned by the server and renders it directly. getCount reads its size,
         * so a null list would fail.
         */
        private List<IntegralList.DataBean> data;

        public LvAdapter(List<IntegralList.DataBean> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the view-holder pattern: a row is inflated only when no recycled view is given, and
         * otherwise the holder stored in the view's tag is reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LvHolder holder;
            if (convertView == null) {
                holder = new LvHolder();
                convertView = View.inflate(Integral.this, R.layout.integral_lv, null);
                holder.sort = convertView.findViewById(R.id.sort);
                holder.date = convertView.findViewById(R.id.date);
                holder.details = convertView.findViewById(R.id.details);
                convertView.setTag(holder);
            } else {
                holder = (LvHolder) convertView.getTag();
            }
            IntegralList.DataBean dataBean = data.get(position);
            holder.sort.setText(dataBean.getRule_name());
            holder.date.setText(dataBean.getCreate());
            // Shows the status text followed directly by the raw status value, with no separator
            // between them.
            holder.details.setText(dataBean.getStatusCodeText()+dataBean.getStatus());
            return convertView;
        }

        class LvHolder {
            TextView sort, date, details;
        }

    }

    /**
     * Renders one cell per entry in the week list of the total-points response. Each cell shows
     * the points prefixed with "+" and the date.
     */
    private class RcAcapter extends RecyclerView.Adapter<RcAcapter.BookViewHolder> {
        private AggregateScore.DataBean data;

        public RcAcapter(AggregateScore.DataBean data) {
            this.data = data;
        }

        @Override
        public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(Integral.this, R.layout.integral_rv, null);
            return new BookViewHolder(v);
        }

        @Override
        public void onBindViewHolder(BookViewHolder holder, int position) {
            AggregateScore.DataBean.WeekBean weekBean = data.getWeek().get(position);
            holder.integral.setText("+" + weekBean.getIntegral());
            holder.date.setText(weekBean.getDate());
            // Only the values 1, 2 and 3 set an image. Values 1 and 3 also colour the points text,
            // while 2 leaves the colour as it is, and any other value sets nothing.
            switch (weekBean.getSigned()) {
                case 1:
                    holder.image.setBackgroundResource(R.mipmap.signed);
                    holder.integral.setTextColor(Color.parseColor("#cc8b09"));
                    break;
                case 2:
                    holder.image.setBackgroundResource(R.mipmap.leakage_sign);
                    break;
                case 3:
                    holder.image.setBackgroundResource(R.mipmap.unsign);
                    holder.integral.setTextColor(Color.parseColor("#cc8b09"));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The item count comes from the week list, so its size decides how many cells appear
            // in the strip.
            return data.getWeek().size();
        }

        /**
         * Looks up the three child views once per inflated cell, so that binding only sets their
         * contents.
         */
        public class BookViewHolder extends RecyclerView.ViewHolder {
            TextView integral;
            TextView date;
            ImageView image;

            public BookViewHolder(View view) {
                super(view);
                integral = view.findViewById(R.id.integral);
                date = view.findViewById(R.id.date);
                image=view.findViewById(R.id.image);
            }
        }


    }


}
