/*
 * Fills a pull-to-refresh ListView with orders that have order_status "30", ten per request, and
 * adds each new page to one shared list. onResume and a pull-down refresh wipe the list, return
 * page to 0 and raise generation before calling getData, while a pull-up only raises page. getData
 * sends its request from a new thread and hands the parsed reply to handler, tagged with the
 * generation current at that moment. handleMessage ignores replies from an older generation,
 * appends rows, rebuilds the adapter at the same scroll position and switches load-more on or off.
 */
package com.belmevia.belmevia.fragment.orderImp;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
 * 待接单
 */
public class PendingFragment extends BastFragment {


    @ViewInject(R.id.all_listview)
    private ListView all_listview;
    @ViewInject(R.id.F_order)
    private PullToRefreshLayout order;
    /**
     * Zero-based page index. getData reads it inside its thread when that thread runs, and
     * handleMessage lowers it again after an empty page.
     */
    private int page = 0;

    /**
     * Increased whenever the list is cleared, so responses to requests made before that are ignored.
     */
    private int generation = 0;



    /**
     * All rows accepted since the last clear; each rebuilt adapter is given this same list.
     */
    private List<OrdersBean.Data> data=new ArrayList<>();

    /**
     * Built without a Looper, so messages are handled on the thread that created the fragment,
     * where the ListView and the refresh layout are updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Replies requested before the latest clear are discarded here, so a slow old
                    // page cannot land in the list after a refresh.
                    if (msg.arg1 != generation) {
                        break;
                    }
                    // Example: after pull-ups have set page to 2, an empty page 2 while rows are
                    // shown sets page back to 1 and shows a message instead of changing the list.
                    OrdersBean result = (OrdersBean) msg.obj;
                    //提示无更多内容
                    if (result.getData().size() == 0 && data.size() > 0) {
                        // The next pull asks for this page again.
                        page--;
                        Utils.showTextToas(activity, "没有更多内容了");
                    } else {
                        // An empty reply with no rows shown also arrives here and leads to the
                        // empty placeholder below.
                        data.addAll(result.getData());
                        //保持ListView位置
                        int index = all_listview.getFirstVisiblePosition();
                        // Read before setAdapter, which resets the scroll; setSelectionFromTop
                        // restores the first visible row and its top offset.
                        View v = all_listview.getChildAt(0);
                        int top = (v == null) ? 0 : v.getTop();
                        ALLListAdapter adapter = new ALLListAdapter(activity, data);
                        all_listview.setAdapter(adapter);
                        all_listview.setSelectionFromTop(index, top);
                        // Added only once, because later empty replies find the empty view already
                        // set.
                        if (data.size() == 0 && all_listview.getEmptyView() == null) {
                            View view = View.inflate(activity, R.layout.fragment_null, null);
                            ViewGroup parent = (ViewGroup) all_listview.getParent();
                            parent.addView(view);
                            all_listview.setEmptyView(view);
                        }
                    }
                    // At least 5 rows are needed for pull-up loading; fewer means even the first
                    // page was short, so loading is switched off.
                    order.setCanLoadMore(data.size() >= 5);

                    dialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected View initView() {
        // ViewUtils.inject binds all_listview and order from this layout; initData relies on order
        // being set.
        View view = View.inflate(activity, R.layout.fragment_all, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {

        // Refresh waits 1000 ms and load-more waits 500 ms; each indicator is closed as soon as
        // getData starts, before any reply.
        order.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        data.clear();
                        notifyChanged(all_listview);
                        page = 0;
                        // Raising generation here makes handleMessage ignore the reply of any
                        // request sent before this reset.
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
                        // Asks for the next page; an empty reply undoes this in handleMessage.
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

        // Cleared on every resume, so returning to this tab reloads the list from page 0.
        data.clear();
        // The same reset as a refresh, done right away and each time the fragment resumes.
        notifyChanged(all_listview);
        page = 0;
        generation++;
        getData();
    }

    private void getData() {
        // Taken before the thread starts so the tag matches the list state at request time, not at
        // reply time.
        final int requestGeneration = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                map.put("per_page", "10");
                map.put("page", page + "");
                // Page size 10 and this status are fixed; the token comes from UserAccountNumber
                // on each call.
                map.put("order_status", "30");
                OKHttpUtils.postOkhttpCODE(activity, map, HttpUrl.GOODS_LIST, new Network() {
                    @Override
                    public void callBack(String hjson) {
                        // The reply is parsed in the callback, and only the resulting Message is
                        // sent to the handler, with the generation in arg1.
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
