/*
 * Lists activity orders filtered by a nav option and a status, both read from the fragment
 * arguments. initData reads the filters, installs the refresh listener and makes the first
 * request. There is no reload on resume, so rows survive leaving and returning. getData sends a
 * GET with an access-token header on a background thread, and the parsed ActivitiesBody reaches
 * handler as message 1. The handler appends rows, rebuilds the adapter at the same scroll position
 * and dismisses the loading dialog.
 */
package com.belmevia.belmevia.fragment.activities;

import android.os.Bundle;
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
import com.belmevia.belmevia.adapter.ALLListAdapter2;
import com.belmevia.belmevia.bean.ActivitiesBody;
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
    private int page=0;
    /**
     * Null until initData copies them from the arguments.
     */
    private String index;
    private String navPostion;



    private List<ActivitiesBody.DataBean> data=new ArrayList<>();

    /**
     * Both filter values are taken only through this constructor and are inserted into the request
     * query as given. They are kept in the arguments, which a fragment that the system makes again
     * gets back.
     */
    public  AllFragment(String navPostion,String index){
        Bundle args = new Bundle();
        args.putString("navPostion", navPostion);
        args.putString("index", index);
        setArguments(args);
    }

    /**
     * Sets no arguments, so getArguments() returns null in initData and the lookup throws, unless
     * arguments are set by other means.
     */
    public AllFragment() {
    }

    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_all,null);
        ViewUtils.inject(this,view);
        return view ;
    }

    @Override
    protected void initData() {
        // Read before the first getData at the end of this method, so the first request carries
        // both filters.
        index = getArguments().getString("index");
        navPostion = getArguments().getString("navPostion");
        order.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        data.clear();
                        // The adapter still holds the cleared list, so it is told now; the next
                        // reply replaces the adapter anyway.
                        notifyChanged(all_listview);
                        page=0 ;
                        getData();
                        order.finishRefresh();
                    }
                },500);
            }

            @Override
            public void loadMore() {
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

        // The only automatic load: it runs once per activity creation, not on resume.
        getData();
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                ActivitiesBody activitiesBody = (ActivitiesBody) msg.obj;
                List<ActivitiesBody.DataBean> dates = activitiesBody.getData();
                // A response with no data array only closes the dialog; load-more is not touched.
                if (dates==null){
                    dialog.dismiss();
                    return;
                }
                if (dates.size()==0&&data.size()>0){
                    // The next pull asks for this page again.
                    page--;
                    Utils.showTextToas(activity,"没有更多内容了");
                }else {
                    data.addAll(dates);
                    // The getEmptyView check adds the placeholder only once, however many loads
                    // come back empty.
                    if (data.size()==0&&all_listview.getEmptyView()==null){
                        View view = View.inflate(activity, R.layout.fragment_null, null);
                        ViewGroup parent=(ViewGroup)all_listview.getParent();
                        parent.addView(view);
                        all_listview.setEmptyView(view);
                    }
                    // Keeps the first visible row and its pixel offset across the adapter swap.
                    int listAdapter=all_listview.getFirstVisiblePosition();
                    View child = all_listview.getChildAt(0);
                    int top = (child == null) ? 0 : child.getTop();
                    ALLListAdapter2 listadapter = new ALLListAdapter2(activity, data );
                    // Prints every loaded row on each reply, so the output grows with the list.
                    for (ActivitiesBody.DataBean d: data){
                        System.out.println("AllFragment"+d.toString());
                    }
                    all_listview.setAdapter(listadapter);
                    all_listview.setSelectionFromTop(listAdapter,top);
                }

                // Fewer than 5 rows in total turns load-more off for the rest of this view's life.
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
                Map<String, String> headers = new HashMap<>();
                headers.put("access-token", UserAccountNumber.getAccessToken(activity));
                System.out.println(navPostion+"=="+page+"=="+index);
                // The query is built by plain concatenation without encoding. Example: navPostion
                // "3", page 0 and index "2" give
                // nav_options_id=+3&per_page=15&page=0&status_options_id=2.
                OKHttpUtils.getOKhttpCood(activity, headers, HttpUrl.shanghai+ "/api/activity/orders?nav_options_id=+"+navPostion+"&per_page=15&page="+page+"&status_options_id="+index, new Network() {
                    @Override
                    public void callBack(String s) {
                        Message msg=new Message();
                        // Parsed on the callback's thread. A reply without a data array yields
                        // null dates, which handler treats as closing the dialog only.
                        msg.obj=gson.fromJson(s, ActivitiesBody.class);
                        msg.what=1;
                        handler.sendMessage(msg);
                    }
                });

            }
        }).start();
    }
}
