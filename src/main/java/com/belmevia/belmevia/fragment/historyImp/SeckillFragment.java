package com.belmevia.belmevia.fragment.historyImp;

import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.belmevia.belmevia.adapter.SeckillLVAdapter;
import com.belmevia.belmevia.bean.SeckillBean;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日秒杀列表，点击条目进入商品详情（SeckillLVAdapter 负责跳转）
 * The list is loaded again each time the page comes back, so the countdowns start from the
 * server's current list.
 */
public class SeckillFragment extends ListPageFragment<SeckillBean> {

    private SeckillLVAdapter adapter;

    @Override
    protected BaseAdapter newAdapter(List<SeckillBean> data) {
        adapter = new SeckillLVAdapter(activity, data);
        return adapter;
    }

    /** The countdowns stop with the views they write to; a new view loads the list again. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.cancelTimers();
    }

    @Override
    protected void load() {
        Map<String, String> map = new HashMap<>();
        OKHttpUtils.postOkhttpCODE(activity, map, HttpUrl.GOODS_seckill, new Network() {
            @Override
            public void callBack(String json) {
                // The reply is a plain array of seckill goods.
                Type type = new TypeToken<List<SeckillBean>>() {
                }.getType();
                List<SeckillBean> list = gson.fromJson(json, type);
                show(list);
            }
        });
    }
}
