/*
 * Lists orders requested with order_status 0 in pages of 10, with pull to refresh and load more.
 * onResume and refresh clear the list, reset page, increase generation and call getData; load more
 * only increases page. getData posts the request on a new thread, and its callback sends the
 * parsed OrdersBean to the handler tagged with the generation it started under. The handler drops
 * stale replies and appends the rest. It then adds an empty view if nothing is listed, rebuilds
 * the adapter while keeping the scroll position, and toggles load more.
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

public class AllFragment extends BastFragment {

    @ViewInject(R.id.all_listview)
    private ListView all_listview;
    @ViewInject(R.id.F_order)
    private PullToRefreshLayout order;

    /**
     * Zero-based page index sent to the server. It goes up on load more, is reset to 0 on each
     * reload and goes back down when a later page comes back empty.
     */
    private int page = 0;
    /**
     * Increased whenever the list is cleared, so responses to requests made before that are ignored.
     */
    private int generation = 0;
    /**
     * Orders collected across all accepted pages; each accepted reply builds a new adapter over
     * this same list.
     */
    private List<OrdersBean.Data> data = new ArrayList<>();

    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_all, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        order.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // The reload waits 500 ms on a Handler created on the calling thread before it
                // runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared and generation increased before the request starts.
                        // A reply still in flight from the old list then carries the old value and
                        // is dropped. For example, a page-2 request sent under generation 3
                        // returns after refresh has made it 4, so 3 != 4 and it is ignored.
                        data.clear();
                        notifyChanged(all_listview);
                        page = 0;
                        generation++;
                        getData();
                        // Stops the refresh spinner as soon as the request has started, before any
                        // data arrives.
                        order.finishRefresh();
                    }
                }, 500);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load more keeps the same generation, so replies for earlier and later
                        // pages are both accepted and appended in the order they arrive.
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
        // Repeats the reload reset, so each return to this fragment starts again from page 0.
        data.clear();
        notifyChanged(all_listview);
        page = 0;
        generation++;
        getData();
    }

    private void getData() {
        // The generation is captured when getData is called, and the background thread never reads
        // the field again.
        final int requestGeneration = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                map.put("per_page", "10");
                map.put("page", page + "");
                // The "0" status value selects this list; CompletedFragment sends "10" to the same
                // URL.
                map.put("order_status", "0");
                OKHttpUtils.postOkhttpCODE(activity, map, HttpUrl.GOODS_LIST, new Network() {
                    @Override
                    public void callBack(String respond) {
                        Message message = new Message();
                        OrdersBean bean = gson.fromJson(respond, OrdersBean.class);
                        message.obj = bean;
                        message.what = 1;
                        message.arg1 = requestGeneration;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.arg1 != generation) {
                    return;
                }
                OrdersBean bean = (OrdersBean) msg.obj;
                // An empty reply while items are already listed means the end was reached. For
                // example, with 20 items from pages 0 and 1, page 2 returns nothing, so page goes
                // back to 1 and a toast is shown. An empty first reply falls through to the else
                // branch instead.
                if (bean.getData().size() == 0 && data.size() > 0) {
                    // The next pull asks for this page again.
                    page--;
                    Utils.showTextToas(activity, "没有更多内容了");
                } else {
                    data.addAll(bean.getData());
                    // The first empty load adds an empty view to the parent; later empty loads
                    // reuse it.
                    if (data.size() == 0 && all_listview.getEmptyView() == null) {
                        // The empty view is added to the ListView's parent because the ListView
                        // shows it only when it is attached somewhere.
                        final View inflate = View.inflate(activity, R.layout.fragment_null, null);
                        // 获取当前listview的父对象
                        ViewGroup parent = (ViewGroup) all_listview.getParent();
                        // 添加内容
                        parent.addView(inflate);
                        all_listview.setEmptyView(inflate);
                    }
                    // The first visible position and the pixel offset of its top are saved before
                    // the adapter is replaced and restored afterwards. For example, position 7 at
                    // top -30 is put back at 7 with offset -30. With no child visible the offset
                    // is 0.
                    int currentPosition = all_listview.getFirstVisiblePosition();
                    // 根据位置获取他的view的对象
                    View childAt = all_listview.getChildAt(0);
                    int top = childAt == null ? 0 : childAt.getTop();
                    ALLListAdapter allListAdapter = new ALLListAdapter(activity, data);
                    all_listview.setAdapter(allListAdapter);
                    all_listview.setSelectionFromTop(currentPosition, top);
                }
                // Load more is off while fewer than 5 items are listed, for example after a first
                // page of 3, and on again once a reload lists more.
                order.setCanLoadMore(data.size() >= 5);
                // Closes the inherited dialog after each accepted reply; stale replies return
                // early and leave it open.
                dialog.dismiss();
            }
        }
    };
}
