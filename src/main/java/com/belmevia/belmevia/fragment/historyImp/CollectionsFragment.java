package com.belmevia.belmevia.fragment.historyImp;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.HistoryLVAdapter;
import com.belmevia.belmevia.bean.HistoryBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏：收藏的商品，点击条目进入商品详情（HistoryLVAdapter 负责跳转）
 */
public class CollectionsFragment extends BastFragment {
    @ViewInject(R.id.history_listview)
    private ListView listView;
    private View nullView;
    private HistoryLVAdapter adapter;
    private List<HistoryBean.Data> data = new ArrayList<>();

    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_history_list, null);
        ViewUtils.inject(this, view);
        // A new view tree has no empty view yet.
        nullView = null;
        return view;
    }

    @Override
    protected void initData() {
        adapter = new HistoryLVAdapter(activity, data);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Goods collected on the detail page since the last visit show up when the page comes back.
        getData();
    }

    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                OKHttpUtils.postOkhttpCODE(activity, map, HttpUrl.GOODS_collections, new Network() {
                    @Override
                    public void callBack(String json) {
                        Message message = new Message();
                        message.obj = gson.fromJson(json, HistoryBean.class);
                        message.what = 1;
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
                HistoryBean bean = (HistoryBean) msg.obj;
                data.clear();
                if (bean != null && bean.getData() != null) {
                    data.addAll(bean.getData());
                }
                adapter.notifyDataSetChanged();
                if (data.size() == 0 && nullView == null) {
                    nullView = View.inflate(activity, R.layout.fragment_null, null);
                    ((ViewGroup) listView.getParent()).addView(nullView);
                    listView.setEmptyView(nullView);
                }
                dialog.dismiss();
            }
        }
    };
}
