/*
 * Shows a paged list for the id in the hosting activity's "id" extra, with pull-to-refresh and
 * load-more. getData posts id, per_page 10 and the current page from a worker thread. The parsed
 * LifeBean arrives as message 1 in handler, which either appends it to data and rebuilds the
 * adapter at the same scroll spot, or shows an empty view. page and data are shared by the refresh
 * and load-more callbacks, onResume and handler. Refresh and onResume both clear data and reset
 * page to 0 before fetching.
 */
package com.belmevia.belmevia.fragment.imp;

import android.graphics.Color;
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
import com.belmevia.belmevia.adapter.LifeLVAdapter;
import com.belmevia.belmevia.bean.LifeBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.Utils;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生活偏好界面
 */
public class LifePreperenceFragment extends BastFragment {
    @ViewInject(R.id.all_listview)
    private ListView all_listview;
    @ViewInject(R.id.F_order)
    private PullToRefreshLayout order;
    /**
     * Zero-based page number sent with each request. loadMore raises it, refresh and onResume
     * reset it, and handler lowers it after an empty page.
     */
    private int page = 0;
    private List<LifeBean.ListBean>data = new ArrayList<>();
    /**
     * A Handler built with no arguments is tied to the Looper of the thread that creates the
     * fragment. That lets handleMessage update views while the network work stays on other
     * threads.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what ==1){
                LifeBean bean = (LifeBean) msg.obj;
                try {
                 // An empty page only counts as the end when data already holds rows. An empty
                 // first load goes to the else branch and ends up showing the empty view.
                 if (bean.getList().size()==0&&data.size()>0){
                     // The next pull asks for this page again.
                     page--;
                     Utils.showTextToas(activity,"没有更多内容了");
                    }else {
                     data.addAll(bean.getList());
                     if (data.size()==0){
                         // The empty view is inflated and added to the ListView's parent only
                         // once; later empty loads find it already set.
                         if (all_listview.getEmptyView()==null){
                             View view = View.inflate(activity,R.layout.fragment_null,null);
                             ((ViewGroup) all_listview.getParent()).addView(view);
                             all_listview.setEmptyView(view);
                         }
                         // Returning here skips the load-more switch and dialog.dismiss below.
                         return;
                     }else {
                         // Records the first visible row and its pixel offset before the adapter
                         // is replaced, then restores them. For example, row 7 at -30 px stays at
                         // row 7, -30 px, after a new page is appended.
                         int position = all_listview.getFirstVisiblePosition();
                         View v = all_listview.getChildAt(0);
                         int  top = (v == null) ? 0 : v.getTop();
                         LifeLVAdapter adapter = new LifeLVAdapter(activity,data);
                         all_listview.setAdapter(adapter);
                         all_listview.setSelectionFromTop(position, top);

                     }

             }
                    // Fewer than 5 rows in total turns load-more off, and nothing in this class
                    // turns it back on.
                    if (data.size()==0||data.size()<5){
                        order.setCanLoadMore(false);
                    }
                 dialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };
    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_all, null);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    protected void initData() {
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor(
                "#33000000"));
        order.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // The 500 ms delay comes first, then the list is cleared and the fetch starts.
                // finishRefresh runs as soon as the thread is started, before the response
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        data.clear();
                        notifyChanged(all_listview);
                        page = 0;
                        getData();
                        order.finishRefresh();//刷新完成，需要手动关闭该方法
                    }
                }, 500);
            }

            @Override
            public void loadMore() {
                // Waits 500 ms, moves to the next page and starts the fetch. finishLoadMore closes
                // the indicator right away, without waiting for the response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number is raised before the request; a refresh starts again
                        // from page 0.
                        page++;
                        getData();
                        order.finishLoadMore();//加载完成，需要手动关闭该方法
                    }
                }, 500);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume and reloads the list from page 0.
        data.clear();
        notifyChanged(all_listview);
        page = 0;
        getData();
    }
    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> map = new HashMap<>();
                // The id is read from the hosting activity's intent on every request. page is read
                // when the thread runs, so the request carries whatever page holds at that moment.
                map.put("id",activity.getIntent().getStringExtra("id"));
                map.put("per_page","10");
                map.put("page",page+"");
                // The response string is parsed with the inherited gson and passed to handler as
                // message 1, where all view updates take place.
                OKHttpUtils.postOkhttpCODE(activity, map, HttpUrl.LIFE_PREPERENCE, new Network() {
                    @Override
                    public void callBack(String string) {
                        Message msg = new Message();
                        msg.obj = gson.fromJson(string,LifeBean.class);
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }
}
