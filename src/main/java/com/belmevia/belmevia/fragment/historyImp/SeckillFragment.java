package com.belmevia.belmevia.fragment.historyImp;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.SeckillLVAdapter;
import com.belmevia.belmevia.bean.SeckillBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日秒杀列表，点击条目进入商品详情（SeckillLVAdapter 负责跳转）
 */
public class SeckillFragment extends BastFragment {
    @ViewInject(R.id.history_listview)
    private ListView listView;
    private View nullView;
    private SeckillLVAdapter adapter;
    private List<SeckillBean> data = new ArrayList<>();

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
        adapter = new SeckillLVAdapter(activity, data);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is loaded again each time the page comes back, so the countdowns start from
        // the server's current list.
        getData();
    }

    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                OKHttpUtils.postOkhttpCODE(activity, map, HttpUrl.GOODS_seckill, new Network() {
                    @Override
                    public void callBack(String json) {
                        // The reply is a plain array of seckill goods.
                        Type type = new TypeToken<List<SeckillBean>>() {
                        }.getType();
                        Message message = new Message();
                        message.obj = gson.fromJson(json, type);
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
                List<SeckillBean> list = (List<SeckillBean>) msg.obj;
                data.clear();
                if (list != null) {
                    data.addAll(list);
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
