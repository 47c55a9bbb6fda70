/*
 * Shows a status-filtered list of orders in a pull-to-refresh ListView, one page at a time,
 * appending each page to a shared list. onResume and a pull-down refresh both clear the list,
 * reset page to 0, raise generation and call getData; a pull-up raises page and calls getData.
 * getData posts the token, a page size of 10, the page and order_status "20" from a background
 * thread, then hands the parsed reply to handler along with the generation it was requested under.
 * handleMessage drops outdated replies, appends rows, rebuilds the adapter while keeping the
 * scroll position, and decides whether load-more stays enabled.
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
 * 代付款
 */
public class ObligationFragment extends BastFragment {


    @ViewInject(R.id.all_listview)
    private ListView all_listview;
    @ViewInject(R.id.F_order)
    private PullToRefreshLayout order;
    /**
     * Zero-based page index sent with each request. It is changed in the lifecycle, refresh and
     * handler callbacks, and getData reads it when its thread runs, not when getData is called.
     */
    private int page = 0;
    /**
     * Increased whenever the list is cleared, so responses to requests made before that are ignored.
     */
    private int generation = 0;
    /**
     * Replaced by a new ALLListAdapter on every accepted reply rather than being told about
     * changes.
     */
    private ALLListAdapter adapter;

        
    /**
     * Rows from every page accepted since the last clear, in the order the replies arrived.
     */
    private List<OrdersBean.Data> data=new ArrayList<>();

    /**
     * Created without a Looper, so handleMessage runs on the thread that built the fragment;
     * getData's network callback passes parsed replies here so the ListView work happens in
     * handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A reply with another generation was requested before the latest clear;
                    // appending it would mix old pages into the fresh list, so it is dropped
                    // without touching page, load-more or the dialog.
                    if (msg.arg1 != generation) {
                        break;
                    }
                    // An empty page while rows are shown means the end was passed: if a pull-up
                    // moved page from 0 to 1 and page 1 came back empty, page returns to 0. An
                    // empty first page goes to the else branch instead.
                    OrdersBean result = (OrdersBean) msg.obj;
                    //提示无更多内容
                    if (result.getData().size() == 0 && data.size() > 0) {
                        // The next pull asks for this page again.
                        page--;
                        Utils.showTextToas(activity, "没有更多内容了");
                    } else {
                        // Reached for a non-empty page, or for an empty one when nothing is shown
                        // yet.
                        data.addAll(result.getData());
                        //保持ListView位置
                        int index = all_listview.getFirstVisiblePosition();
                        // The position is read before setAdapter because installing a new adapter
                        // resets the scroll; setSelectionFromTop then puts the same row back at
                        // the same pixel offset.
                        View v = all_listview.getChildAt(0);
                        int top = (v == null) ? 0 : v.getTop();
                        adapter = new ALLListAdapter(activity,data);
                        all_listview.setAdapter(adapter);
                        all_listview.setSelectionFromTop(index, top);
                        // The getEmptyView check keeps the placeholder from being inflated and
                        // added to the parent again on later empty replies.
                        if (data.size() == 0 && all_listview.getEmptyView() == null) {
                            View view = View.inflate(activity, R.layout.fragment_null, null);
                            ViewGroup parent = (ViewGroup) all_listview.getParent();
                            parent.addView(view);
                            all_listview.setEmptyView(view);
                        }
                    }
                    // Pull-up loading stays on only while at least 5 rows are held: 3 rows turns
                    // it off, 10 turns it on. This runs for both branches of every accepted reply.
                    order.setCanLoadMore(data.size() >= 5);
                    dialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected View initView() {
        // inject fills the @ViewInject fields from this view, so all_listview and order are null
        // until initView has run.
        View view = View.inflate(activity, R.layout.fragment_all, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {

        // Both actions run after a delay, and each indicator is closed right after the request
        // starts, not when its reply arrives.
        order.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing, resetting page and raising generation together mean that any
                        // reply still in flight for the old list fails the check in handleMessage.
                        data.clear();
                        notifyChanged(all_listview);
                        page = 0;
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
                        // handleMessage steps this back if the requested page comes back empty.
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

        // Each time the fragment becomes visible the list is rebuilt from page 0.
        data.clear();
        // The same reset as a pull-down refresh, but without the delay.
        notifyChanged(all_listview);
        page = 0;
        generation++;
        getData();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void getData() {
        // Captured on the calling thread before the request starts, so the reply carries the
        // generation in force at request time even if a clear happens while it is in flight.
        final int requestGeneration = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request differs from those of the other order lists only by its order_status
                // value.
                Map<String, String> map = new HashMap<String, String>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                map.put("per_page", "10");
                map.put("page", page + "");
                map.put("order_status", "20");
                OKHttpUtils.postOkhttpCODE(activity, map, HttpUrl.GOODS_LIST, new Network() {
                    @Override
                    public void callBack(String hjson) {
                        // Parsing happens in the network callback, away from the handler's thread;
                        // the Message carries the result in obj, 1 in what and the generation in
                        // arg1.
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
