package com.belmevia.belmevia.fragment.historyImp;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.ActivityAdapter;
import com.belmevia.belmevia.bean.ActivityBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题活动列表，点击条目进入活动详情（ActivityAdapter 负责跳转）
 */
public class ActivityFragment extends BastFragment {
    @ViewInject(R.id.history_listview)
    private ListView listView;
    private View nullView;
    private ActivityAdapter adapter;
    private List<ActivityBean.DataBean> data = new ArrayList<>();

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
        adapter = new ActivityAdapter(data, activity);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                // type_id 0 is the list of every type, the same default the activity space page
                // asks for.
                OKHttpUtils.getOKhttpCood(map, HttpUrl.ACTIVITY + "?type_id=0&page=0&per_page=15", new Network() {
                    @Override
                    public void callBack(String json) {
                        Message message = new Message();
                        message.obj = gson.fromJson(json, ActivityBean.class);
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
                ActivityBean bean = (ActivityBean) msg.obj;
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
