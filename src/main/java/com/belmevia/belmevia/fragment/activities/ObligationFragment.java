/*
 * Builds the same order request as the account list, with status 50, 10 per page and GOODS_LIST,
 * and shows the rows in a paged list. getData posts on a background thread, the parsed OrdersBean
 * arrives at handler as message 1, and the handler appends rows, rebuilds the adapter at the same
 * scroll position and dismisses the loading dialog. Refresh and each onResume restart at page 0,
 * and load-more requests the next page. Unlike the account list, onResume first installs an empty
 * adapter.
 */
package com.belmevia.belmevia.fragment.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;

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

public class ObligationFragment  extends BastFragment {

    @ViewInject(R.id.all_listview)
    private ListView all_listview;

    @ViewInject(R.id.F_order)
    private PullToRefreshLayout order;
    /**
     * Reset to 0 by refresh and resume, raised by load-more, lowered after an empty page.
     */
    private int page=0;


    /**
     * Accumulates all loaded pages. It is touched by the refresh and resume paths and by handler
     * on the main thread.
     */
    private List<OrdersBean.Data> data=new ArrayList<>();

    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_all,null);
        ViewUtils.inject(this,view);
        return view ;
    }

    @Override
    protected void initData() {
        order.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Waits 1000 ms, then clears and reloads page 0. finishRefresh runs as soon as the
                // request thread starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        data.clear();
                       page=0 ;
                        getData();
                        order.finishRefresh();
                    }
                },1000);
            }
            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more waits 500 ms before asking for the next page.
                        page++;
                        getData();
                        order.finishLoadMore();
                    }
                },500);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, replacing rows that were already loaded.
        data.clear();
        page=0;
        // An empty adapter hides stale rows while the reload is in flight. This works because
        // onCreateView has already bound all_listview before onResume.
        all_listview.setAdapter(new ALLListAdapter(activity, data));
        getData();
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                OrdersBean dataOrders = (OrdersBean) msg.obj;


                // Example: 10 rows are loaded and page 1 comes back empty, so page returns to 0
                // and a toast shows. An empty first page falls through to the else branch and
                // shows the empty view.
                if (dataOrders.getData().size()==0&&data.size()>0){
                    // The next pull asks for this page again.
                    page--;
                    Utils.showTextToas(activity,"没有更多内容了");
                }else {
                    data.addAll(dataOrders.getData());
                    if (data.size()==0){
                        // Added to the list's parent again on every load that leaves the list
                        // empty.
                        View view = View.inflate(activity, R.layout.fragment_null, null);
                        ViewGroup parent=(ViewGroup)all_listview.getParent();
                        parent.addView(view);
                        all_listview.setEmptyView(view);
                    }
                    // The position and offset are taken before setAdapter resets the scroll and
                    // are restored just after it.
                    int listAdapter=all_listview.getFirstVisiblePosition();
                    View child = all_listview.getChildAt(0);
                    int top = (child == null) ? 0 : child.getTop();
                    ALLListAdapter listadapter = new ALLListAdapter(activity, data );
                    all_listview.setAdapter(listadapter);
                    all_listview.setSelectionFromTop(listAdapter,top);
                }

                // Below 5 total rows, load-more is disabled; nothing here enables it again.
                if (data.size()==0||data.size()<5){
                    order.setCanLoadMore(false);
                }
                dialog.dismiss();
            }
        }
    };



    private void getData() {
        new Thread( new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                // The token is sent as a form field from getToken, not as the access-token header
                // used by the activity list.
                map.put("access_token", UserAccountNumber.getToken(activity));
                map.put("per_page", 10 + "");
                map.put("page", page + "");
                map.put("order_status", "50");

                OKHttpUtils.postOkhttpCODE(activity, map, HttpUrl.GOODS_LIST, new Network() {
                    @Override
                    public void callBack(String s) {
                        Message msg=new Message();
                        msg.obj=gson.fromJson(s, OrdersBean.class);
                        msg.what=1;
                        handler.sendMessage(msg);
                    }
                });

            }
        }).start();
    }
}
