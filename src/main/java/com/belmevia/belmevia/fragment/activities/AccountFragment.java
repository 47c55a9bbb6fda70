/*
 * Shows a paged list of orders with status 50 from GOODS_LIST. getData posts token, page and size
 * on a background thread. The callback parses the reply into an OrdersBean and sends it as message
 * 1 to handler. The handler appends the rows, rebuilds the adapter while keeping the scroll
 * position, and dismisses the loading dialog. Pull-to-refresh and every onResume clear the rows
 * and start again at page 0, and load-more asks for the next page.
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

public class AccountFragment  extends BastFragment {

    @ViewInject(R.id.all_listview)
    private ListView all_listview;

    @ViewInject(R.id.F_order)
    private PullToRefreshLayout order;
    /**
     * Sent as given. Refresh and resume reset it to 0, load-more adds one, and an empty page
     * subtracts one.
     */
    private int page=0;


    /**
     * Rows from all pages loaded so far. It is changed only by the refresh and resume paths and by
     * handler, all on the main thread.
     */
    private List<OrdersBean.Data> data=new ArrayList<>();

    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_all,null);
        // Binds all_listview and order in this view, so initData can use both.
        ViewUtils.inject(this,view);
        return view ;
    }

    @Override
    protected void initData() {
        order.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Waits 1000 ms before clearing and reloading. finishRefresh runs as soon as the
                // thread has started, not when the reply arrives.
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
                // Load-more waits 500 ms, then asks for page + 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
        // Runs on every resume and reloads from the first page, so returning to the screen
        // replaces the existing data.
        data.clear();
        page=0 ;
        getData();
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                OrdersBean dataOrders = (OrdersBean) msg.obj;


                // Example: 20 rows are loaded and page 2 comes back empty, so page drops to 1, a
                // toast shows, and the list is left as it is. When both lists are empty, the else
                // branch runs instead and shows the empty view.
                if (dataOrders.getData().size()==0&&data.size()>0){
                    // The next pull asks for this page again.
                    page--;
                    Utils.showTextToas(activity,"没有更多内容了");
                }else {
                    data.addAll(dataOrders.getData());
                    if (data.size()==0){
                        // Inflated and added to the list's parent on every load that leaves the
                        // list empty.
                        View view = View.inflate(activity, R.layout.fragment_null, null);
                        ViewGroup parent=(ViewGroup)all_listview.getParent();
                        parent.addView(view);
                        all_listview.setEmptyView(view);
                    }
                    // The first visible position and the first child's top are captured before the
                    // adapter is replaced, then restored. Example: row 7 scrolled 12 px above the
                    // top gives top = -12, so the list returns to that spot.
                    int listAdapter=all_listview.getFirstVisiblePosition();
                    View child = all_listview.getChildAt(0);
                    int top = (child == null) ? 0 : child.getTop();
                    ALLListAdapter listadapter = new ALLListAdapter(activity, data );
                    all_listview.setAdapter(listadapter);
                    all_listview.setSelectionFromTop(listAdapter,top);
                }

                // Fewer than 5 rows in total, empty included, turns load-more off; nothing in this
                // class turns it back on.
                if (data.size()==0||data.size()<5){
                    order.setCanLoadMore(false);
                }
                // Reached only for message 1, so the dialog stays up until a reply is parsed.
                dialog.dismiss();
            }
        }
    };



    private void getData() {
        new Thread( new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                // The token comes from getToken and goes as a form field, not as a header.
                map.put("access_token", UserAccountNumber.getToken(activity));
                map.put("per_page", 10 + "");
                map.put("page", page + "");
                map.put("order_status", "50");

                // The reply is parsed on the callback's thread, and only the Message carries it to
                // the handler, which updates the views.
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
