/*
 * Lists the user's delivery addresses, reloading them on every resume and on pull-to-refresh
 * through a background request whose result reaches handler as what 1. Each load replaces list and
 * builds a new SiteListAdapter, and adds the empty placeholder the first time a load comes back
 * empty. Rows respond to clicks only when the host activity was started with a non-empty "line"
 * extra. A click then sets that address as default, and the handler closes the activity on a 200
 * response or shows a toast otherwise.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.AddSiteActivity;
import com.belmevia.belmevia.adapter.SiteListAdapter;
import com.belmevia.belmevia.bean.AddressBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.HttpTools;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;

import crossoverone.statuslib.StatusUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class SiteFragment extends BastFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.person_set_return)
    private RelativeLayout site_return;//返回
    @ViewInject(R.id.site)
    private LinearLayout site;//列表布局
    @ViewInject(R.id.site_listview)
    private ListView site_listview;//列表
    @ViewInject(R.id.refresh)
    private PullToRefreshLayout refresh;//刷新布局
    @ViewInject(R.id.fl_site_add)
    private ImageButton fl_site_add;//添加按钮

    /**
     * Reassigned from each load's response. onItemClick reads it by row position, so it must match
     * the rows the adapter currently shows.
     */
    private List<AddressBean.Data> list;

    @Override
    protected View initView() {
        View fragment = View.inflate(activity, R.layout.fragment_site, null);
        ViewUtils.inject(this, fragment);
        return fragment;
    }

    @Override
    protected void initData() {
        //设置沉浸式状态栏
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        site_return.setOnClickListener(this);
        fl_site_add.setOnClickListener(this);
        //判断界面是跳转来的还是底部栏跳转来的
        Intent intent = activity.getIntent();
        String line = intent.getStringExtra("line");//选择地址界面使用才有数据
        if (line != null && !line.equals("")) {//当line有数据时,可以点击选择地址
            site_listview.setOnItemClickListener(this);
        }
        // Both callbacks wait 500 ms on the main thread. Refresh ends the indicator right after
        // starting getData, before the response arrives, and load more only ends its indicator.
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                        refresh.finishRefresh();
                    }
                }, 500);

            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh.finishLoadMore();
                    }
                }, 500);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loaded on every resume, so an address added on AddSiteActivity shows on return.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_set_return://返回
                activity.finish();
                break;
            case R.id.fl_site_add://添加
                // No result is read back; the new address appears through the reload in onResume.
                Intent intent = new Intent(activity, AddSiteActivity.class);
                startActivity(intent);

                break;
        }
    }

    /**
     * The request and the JSON parsing run on a new thread. The parsed AddressBean goes to handler
     * as what 1 so the views change there.
     */
    public void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                OKHttpUtils.postOkhttpCODE(activity, map, HttpUrl.GET_ACCESS, new Network() {
                    @Override
                    public void callBack(String json) {
                        Message message = new Message();
                        AddressBean addressBean = gson.fromJson(json, AddressBean.class);
                        message.obj = addressBean;
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * position is captured as final so the background thread can read the row's address id from
     * list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        //选择地址：设为默认地址后关闭界面
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                // Appending "" turns the numeric id into the String the map needs.
                map.put("delivery_address_id", list.get(position).getDelivery_address_id() + "");
                new HttpTools().postOkhttpCODE(map, HttpUrl.DEFAULT_ACCESS, new HttpTools.Funck2() {
                    @Override
                    public void success(Response res) {
                        Message message = new Message();
                        if (res.code() == 200) {
                            // 999 leads the handler to finish the activity, and 502 only shows a
                            // toast so another address can be chosen.
                            message.what = 999;
                        } else {
                            message.what = 502;
                        }
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();

    }

    /**
     * Replaced on every load rather than notified, so the list scroll position resets each time.
     */
    private SiteListAdapter adapter;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    AddressBean bean = (AddressBean) msg.obj;
                    list = bean.getData();
                    adapter = new SiteListAdapter(bean.getData(), activity, site);
                    site_listview.setAdapter(adapter);
                    // The getEmptyView check keeps repeated empty loads from adding more
                    // placeholders.
                    if (bean.getData().size() == 0 && site_listview.getEmptyView() == null) {
                        // The placeholder view is inflated and added to the list's parent once;
                        // the list shows or hides it as the data changes.
                        View view = View.inflate(activity, R.layout.fragment_null, null);
                        ((ViewGroup) site_listview.getParent()).addView(view);
                        site_listview.setEmptyView(view);
                    }
                    // Dismissed only after a load; the default-address replies do not touch it.
                    dialog.dismiss();
                    break;
                case 502:
                    Utils.showTextToas(activity, "网络错误,请重新选择");
                    break;
                case 999:
                    activity.finish();
                    break;
            }
        }
    };

}
