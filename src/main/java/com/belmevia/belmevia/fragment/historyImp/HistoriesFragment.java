/*
 * Shows the footprints list: load posts the user's token to url and passes the reply's data to
 * show, and HistoryLVAdapter draws the rows. Subclasses change only url, to list other goods that
 * come in the same reply shape.
 */
package com.belmevia.belmevia.fragment.historyImp;

import android.widget.BaseAdapter;

import com.belmevia.belmevia.adapter.HistoryLVAdapter;
import com.belmevia.belmevia.bean.HistoryBean;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的足迹：浏览过的商品，点击条目进入商品详情（HistoryLVAdapter 负责跳转）
 * Goods viewed since the last visit show up when the page comes back.
 */
public class HistoriesFragment extends ListPageFragment<HistoryBean.Data> {

    @Override
    protected BaseAdapter newAdapter(List<HistoryBean.Data> data) {
        return new HistoryLVAdapter(activity, data);
    }

    /** The user's goods list asked for. */
    protected String url() {
        return HttpUrl.GOODS_histories;
    }

    @Override
    protected void load() {
        Map<String, String> map = new HashMap<>();
        // The token goes in the post body under access_token, so the list is the signed-in user's.
        map.put("access_token", UserAccountNumber.getToken(activity));
        OKHttpUtils.postOkhttpCODE(activity, map, url(), new Network() {
            @Override
            public void callBack(String json) {
                HistoryBean bean = gson.fromJson(json, HistoryBean.class);
                // A null parse result shows the empty page instead of throwing.
                show(bean == null ? null : bean.getData());
            }
        });
    }
}
