/*
 * Builds a tabbed pager of order lists whose tab count comes from the server. getData fetches the
 * status options on a new thread, and the callback parses them with the inherited gson and posts
 * the result through handler. handleMessage then creates one AllFragment per option, sets the
 * adapter and binds the tab strip. The return button closes the host activity.
 */
package com.belmevia.belmevia.fragment.imp;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.OrderStatusLSAdapter2;
import com.belmevia.belmevia.bean.ActivitiesType;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.fragment.activities.AllFragment;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivitiesFragment2 extends BastFragment implements View.OnClickListener {


    @ViewInject(R.id.order_vp)
    private ViewPager order_vp;
    @ViewInject(R.id.order_pst)
    private PagerSlidingTabStrip order_pst;
    @ViewInject(R.id.person_set_return)
    private RelativeLayout order_back;
    private List<Fragment> list;
    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_orderstatus, null);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    protected void initData() {
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"),Color.parseColor("#33000000"));
        order_back.setOnClickListener(this);
        // Pages are only ever appended; the list starts empty here so the pager ends up with one
        // page per option.
        list = new ArrayList<>();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.person_set_return:
                activity.finish();
                break;
        }
    }

    private void initPagerSlidingTabStrip() {

        order_pst.setTabBackground(android.R.color.transparent);
        order_pst.setViewPager(order_vp);

    }

    private void getData() {

        // The network work runs off the main thread, and its result reaches the views only through
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OKHttpUtils.getOKhttpCood(new HashMap(),
                        "https://www.gallery.example/api/activity/prepare?action=prepareOrderOptions",
                        new Network() {

                            @Override
                            public void callBack(String json) {
                                ActivitiesType bean = gson.fromJson(json,ActivitiesType.class);
                                // Message.obtain reuses a pooled message, and obj carries the
                                // parsed ActivitiesType to handleMessage.
                                Message message = Message.obtain();
                                message.obj = bean;
                                handler.sendMessage(message);
                            }
                        });
            }
        }).start();
    }

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * constructs the fragment, and handleMessage runs there, where views may be changed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ActivitiesType bean = (ActivitiesType) msg.obj;
            List<String> status_options = bean.getStatus_options();
            for (int i = 0; i < status_options.size(); i++) {
                // Each page gets "0" and its option index as a string; for example, three options
                // give pages "0", "1" and "2". The option text itself is not passed.
                list.add(new AllFragment("0",""+i));
            }
            order_vp.setAdapter(new OrderStatusLSAdapter2(getFragmentManager(), list));
            // Bound after setAdapter, because the tab strip reads its tabs from the pager's
            // adapter.
            initPagerSlidingTabStrip();
        }
    };


}
