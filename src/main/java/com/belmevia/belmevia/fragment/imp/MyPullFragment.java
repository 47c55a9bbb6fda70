/*
 * Shows a pull-to-refresh list of activity entries fetched with a GET request carrying the user's
 * access token. Each response reaches the handler, which appends non-empty results and restores
 * the scroll position after rebuilding the adapter. A first empty load shows an empty view, and a
 * later empty load shows a toast. Refresh clears the list and refetches; load-more only ends the
 * spinner.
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
import com.belmevia.belmevia.adapter.UnActivityAdapter;
import com.belmevia.belmevia.bean.ActivityBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPullFragment extends BastFragment  {
    //刷新
    @ViewInject(R.id.F_order)
    private PullToRefreshLayout order;
    //ListView
    @ViewInject(R.id.all_listview)
    private ListView listView;
    @Override
    protected View initView() {
        View view=View.inflate(activity, R.layout.fragment_all,null);
        ViewUtils.inject(this,view);
        return view;
    }
    @Override
    protected void initData() {
        getData();
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        // Both actions run after a 500 ms delay.
        order.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        // Clearing before refetching means the reply replaces the list instead of
                        // appending to it; finishRefresh runs at once, before that reply arrives.
                        data.clear();
                        notifyChanged(listView);
                        getData();
                        order.finishRefresh();
                    }
                }, 500);//0.5秒后执行Runnable中的run方法
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        // Load more fetches nothing; it only ends the loading indicator.
                        order.finishLoadMore();
                    }
                }, 500);//0.5秒后执行Runnable中的run方法
            }
        });
    }

    private int page=0;
    /**
     * Shared by the handler, the refresh action and the adapter; it only grows by appending until
     * a refresh clears it.
     */
    private List<ActivityBean.DataBean>data=new ArrayList<>();
    /*
    * 获取该条目的数据
    * */
    private void getData( ) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<String, String>();
                    // This request uses the hyphenated key access-token with getAccessToken and
                    // goes through the GET helper.
                    map.put("access-token",""+ UserAccountNumber.getAccessToken(activity));
                    OKHttpUtils.getOKhttpCood(activity, map, HttpUrl.MYPULL, new Network() {
                        @Override
                        public void callBack(String json) {
                            Message message = new Message();
                            // No what code is set; every message reaching the handler is read as
                            // an ActivityBean.
                            message.obj = gson.fromJson(json, ActivityBean.class);//解析数据
                            handler.sendMessage(message);
                        }
                    });
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                ActivityBean split= (ActivityBean) msg.obj;
                // An empty reply while items are already shown means there is nothing further to
                // load.
                if(split.getData().size()==0&&data.size()>0){//处理请求没有更多数据时
                    Utils.showTextToas(activity,"没有更多内容了");
                }
                // An empty reply on an empty list adds the fragment_null layout beside the
                // ListView; the getEmptyView check stops a second copy on later empty refreshes.
                if(split.getData().size()==0&&data.size()==0&&listView.getEmptyView()==null){//处理 第一次请求没有数据时
                    View view=View.inflate(activity,R.layout.fragment_null,null);
                    ((ViewGroup)listView.getParent()).addView(view);
                    listView.setEmptyView(view);
                }
                if(split.getData().size()>0){//有数据情况下
                    data.addAll(split.getData());
                    // Saves the position before the adapter swap: e.g. first visible index 12
                    // whose top is -40 px is restored to row 12 at -40 px, so the list does not
                    // jump back to the top.
                    int index = listView.getFirstVisiblePosition(); // 获取第一个可见view的位置(索引位置)
                    View v = listView.getChildAt(0); // 获取第一个条目
                    int top=0;
                    // v is null when the list has no children yet, as on the first load, so top
                    // stays 0.
                    if(v!=null)
                        top = v.getTop(); // 获取第一个条目的ToP值
                    // A new adapter over the shared data list is created each time instead of
                    // notifying the old one, which is why the position must be restored.
                    listView.setAdapter(new UnActivityAdapter(data,activity));
                    // 恢复之前的滚动位置
                    listView.setSelectionFromTop(index,top);
                }
                // Dismissed on every handled reply, empty or not, as long as nothing above throws
                // first.
                dialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

}
