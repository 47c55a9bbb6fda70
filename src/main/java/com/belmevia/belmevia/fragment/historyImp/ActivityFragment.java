/*
 * Shows the activity list. load asks for the first page of every type and hands the reply's data
 * list to show, and ActivityAdapter draws the rows in the list the base class owns.
 */
package com.belmevia.belmevia.fragment.historyImp;

import android.widget.BaseAdapter;

import com.belmevia.belmevia.adapter.ActivityAdapter;
import com.belmevia.belmevia.bean.ActivityBean;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题活动列表，点击条目进入活动详情（ActivityAdapter 负责跳转）
 */
public class ActivityFragment extends ListPageFragment<ActivityBean.DataBean> {

    @Override
    protected BaseAdapter newAdapter(List<ActivityBean.DataBean> data) {
        return new ActivityAdapter(data, activity);
    }

    @Override
    protected void load() {
        Map<String, String> map = new HashMap<>();
        // type_id 0 is the list of every type, the same default the activity space page
        // asks for.
        OKHttpUtils.getOKhttpCood(map, HttpUrl.ACTIVITY + "?type_id=0&page=0&per_page=15", new Network() {
            @Override
            public void callBack(String json) {
                ActivityBean bean = gson.fromJson(json, ActivityBean.class);
                // A reply that does not parse to an object gives null, which show turns into an
                // empty page instead of throwing.
                show(bean == null ? null : bean.getData());
            }
        });
    }
}
