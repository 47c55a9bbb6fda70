/*
 * Paged list of coupons exchanged for points, with pull-to-refresh and load-more. Every page
 * fetched is appended to one shared list that the adapter displays. The page field moves forward
 * on load-more and is moved back when a page comes back empty or fails, so the next pull asks for
 * the same page again. Refresh clears the list, resets the page to 0 and fetches again. Both
 * refresh and load-more act after a 500 ms delay.
 */
package com.belmevia.belmevia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.ConvertCouponsRecordAdapter;
import com.belmevia.belmevia.bean.ConvertRecordList;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分优惠券兑换记录
 */
public class IntegralRecord extends BastActivity implements View.OnClickListener,BaseRefreshListener{

    @ViewInject(R.id.person_set_return)
    private RelativeLayout person_set_return;

    @ViewInject(R.id.list)
    private RecyclerView list;

    @ViewInject(R.id.pull)
    private PullToRefreshLayout pull;

    /**
     * The single backing list for the adapter. It is mutated in place, so notifyDataSetChanged is
     * enough to update the view.
     */
    private List<ConvertRecordList.DataBean> data;

    /**
     * Created on the first response rather than in initData, so the empty view is only attached
     * once data has arrived.
     */
    private ConvertCouponsRecordAdapter adapter;

    /**
     * Zero-based page index sent to the server, with per_page rows per page (set to 20 in
     * initData).
     */
    private int page;
    private int per_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integral_record);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        person_set_return.setOnClickListener(this);
        pull.setRefreshListener(this);
        data=new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(linearLayoutManager);
        page=0;
        per_page=20;
        getData();
    }

    @Override
    public void onClick(View v) {
        finish();
    }


    private void getData(){
        BaseNetwork.getInstance("积分兑换优惠卷记录", "access-token", this).convertCouponsList(page, per_page, new ProgressSubscriber("积分兑换优惠卷记录", new SubscriberOnNextListener<ConvertRecordList>() {
            @Override
            public void onNext(ConvertRecordList integralRecordResult) {
                List<ConvertRecordList.DataBean> data1 = integralRecordResult.getData();
                // An empty page only counts as the end of the list if earlier rows exist. On the
                // first page, an empty result shows the adapter's empty view instead, with no
                // toast and no page change.
                if (data1.size()==0){
                    if (data.size()>0){
                        // The next pull asks for this page again.
                        page--;
                        Utils.showTextToas(IntegralRecord.this,"没有更多内容了");
                    }
                }else{
                    data.addAll(data1);
                }
                // Either notifies the existing adapter or creates one over the shared list. The
                // adapter keeps using that same list instance from then on.
                if (adapter!=null){
                    adapter.notifyDataSetChanged();
                }else{
                    adapter=new ConvertCouponsRecordAdapter(R.layout.integral_record_item,data);
                    list.setAdapter(adapter);
                    adapter.setEmptyView(R.layout.fragment_null);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Rolls back a load-more that failed. For example, if page 2 fails it becomes 1,
                // so the next load-more asks for 2 again. Page 0 is never moved below zero.
                if (page > 0) page--;
                Utils.showTextToas(IntegralRecord.this,msg);
            }
        },this,true));
    }

    @Override
    public void refresh() {
        // Uses a Handler bound to the current thread's looper, so the delayed work runs on the
        // thread that delivered the refresh callback.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing and notifying before the request empties the screen straight away, so
                // stale rows are not shown while the reload is running.
                data.clear();
                if (adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                page=0;
                getData();
                // The refresh indicator is stopped right after the request is sent, not when its
                // response arrives.
                pull.finishRefresh();
            }
        },500);
    }

    @Override
    public void loadMore() {
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Moves forward one page; a failed or empty page moves it back again.
                page++;
                getData();
                // As with refresh, the load-more indicator stops before the page's response is
                // handled.
                pull.finishLoadMore();
            }
        },500);
    }
}
