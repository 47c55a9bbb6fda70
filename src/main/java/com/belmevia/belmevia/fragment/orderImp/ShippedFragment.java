/*
 * Lists the orders with order_status "50" in a pull-to-refresh ListView, requesting ten per page
 * and adding each page to a shared list. onResume and a pull-down refresh clear the list, set page
 * to 0 and raise generation before calling getData, while a pull-up only raises page. getData runs
 * its request on a new thread and sends the parsed reply to handler together with the generation
 * it started under. handleMessage skips replies from an older generation, adds rows, installs the
 * empty placeholder when needed, rebuilds the adapter at the current scroll position and sets
 * load-more.
 */
package com.belmevia.belmevia.fragment.orderImp;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.ALLListAdapter;
import com.belmevia.belmevia.bean.OrdersBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已发货
 */
public class ShippedFragment extends BastFragment {


    @ViewInject(R.id.all_listview)
    private ListView all_listview;
    @ViewInject(R.id.F_order)
    private PullToRefreshLayout order;
    /**
     * Zero-based page index; getData's thread reads it when it runs, and an empty later page
     * lowers it again.
     */
    private int page = 0;



    /**
     * Accumulated rows since the last clear, handed to every new adapter.
     */
    private List<OrdersBean.Data> data=new ArrayList<>();

    /**
     * Increased whenever the list is cleared; responses carrying an older value are ignored.
     */
    private int generation = 0;

    /**
     * Handler without a Looper argument, so it handles messages on the thread that constructed the
     * fragment; network replies reach the views only through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A different generation means the request was sent before a clear; the reply
                    // is skipped and nothing else changes.
                    if (msg.arg1 != generation) {
                        break;
                    }
                    // With rows shown, an empty page means no more data: after a pull-up from page
                    // 3 to 4 gets nothing, page goes back to 3.
                    OrdersBean result = (OrdersBean) msg.obj;
                    //提示无更多内容
                    if (result.getData().size() == 0 && data.size() > 0) {
                        // The next pull asks for this page again.
                        page--;
                        Utils.showTextToas(activity, "没有更多内容了");
                    } else {
                        // Here the empty placeholder is set up before the scroll position is
                        // saved.
                        data.addAll(result.getData());
                        if (data.size() == 0 && all_listview.getEmptyView() == null) {
                            View view = View.inflate(activity, R.layout.fragment_null, null);
                            // The whole inflated layout is added to the parent, but only its
                            // rl_no_contant child becomes the empty view; the getEmptyView check
                            // stops a second copy being added.
                            RelativeLayout rl_no_contant = (RelativeLayout) view.findViewById(R.id.rl_no_contant);
                            ViewGroup parent = (ViewGroup) all_listview.getParent();
                            parent.addView(view);
                            all_listview.setEmptyView(rl_no_contant);
                        }
                        //保持ListView位置
                        int index = all_listview.getFirstVisiblePosition();
                        // Read before setAdapter, because a new adapter starts at the top;
                        // setSelectionFromTop restores the row and its offset.
                        View v = all_listview.getChildAt(0);
                        int top = (v == null) ? 0 : v.getTop();
                        ALLListAdapter adapter = new ALLListAdapter(activity, data);
                        all_listview.setAdapter(adapter);
                        all_listview.setSelectionFromTop(index, top);

                    }
                    // Load-more needs 5 or more rows: 4 rows turns it off, 10 turns it on. This
                    // runs for each reply that passes the generation check.
                    order.setCanLoadMore(data.size() >= 5);

                    dialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected View initView() {
        // The @ViewInject fields stay null until inject runs on this view.
        View view = View.inflate(activity, R.layout.fragment_all, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {

        // Each action runs after a delay, and the indicator is finished as soon as the request is
        // started, without waiting for its reply.
        order.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        data.clear();
                        notifyChanged(all_listview);
                        page = 0;
                        // Replies still in flight for the cleared list now carry an older
                        // generation and are dropped.
                        generation++;

                        getData();
                        order.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An empty reply for this page makes handleMessage step it back.
                        page++;
                        getData();
                        order.finishLoadMore();
                    }
                }, 500);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume clears the list and requests again from page 0.
        data.clear();
        // A resume performs the same reset as a refresh, without the delay.
        notifyChanged(all_listview);
        page = 0;
        generation++;
        getData();
    }

    private void getData() {
        // Taken on the calling thread, so a clear made while the request is in flight still marks
        // this reply as outdated.
        final int requestGeneration = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                map.put("per_page", "10");
                map.put("page", page + "");
                // Only order_status distinguishes this request; per_page is fixed at 10.
                map.put("order_status", "50");
                OKHttpUtils.postOkhttpCODE(activity, map, HttpUrl.GOODS_LIST, new Network() {
                    @Override
                    public void callBack(String hjson) {
                        // Parsing is done in the network callback; the handler receives the
                        // result, 1 as what and the generation in arg1.
                        Message message = new Message();
                        message.obj = gson.fromJson(hjson, OrdersBean.class);
                        message.what = 1;
                        message.arg1 = requestGeneration;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }
}
