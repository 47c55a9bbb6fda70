/*
 * Shows the bill list as three swipeable tabs. initView sets the layout and injects the annotated
 * view fields. initData then sets the title and status bar, and builds three TheCheckListFra pages
 * with indices 0 to 2. These pages go into a ViewPager, which drives the tab strip. The return
 * button finishes the screen through onClick.
 */
package com.belmevia.belmevia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.OrderStatusLSAdapter2;
import com.belmevia.belmevia.fragment.imp.TheCheckListFra;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 买单列表
 */
public class TheCheckList extends BastActivity implements View.OnClickListener {

    @ViewInject(R.id.person_set_return)
    private RelativeLayout order_back;
    @ViewInject(R.id.public_title)
    private TextView title;

    /*Ui 实例*/
    @ViewInject(R.id.order_pst)
    private PagerSlidingTabStrip order_pst;
    @ViewInject(R.id.order_vp)
    private ViewPager order_vp;

    /*属性*/
    private List<Fragment> list;

    /**
     * initView must come before initData, since initData uses the injected title, button, pager
     * and tab strip.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*初始化view*/
        initView();
        /*数据*/
        initData();
    }

    private void initData() {
        title.setText("买单列表");
        list = new ArrayList<>();
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffffff"),
                Color.parseColor("#33000000"));
        //返回
        order_back.setOnClickListener(this);

        // The inclusive bound creates three pages, with indices 0, 1 and 2, one for each tab.
        for (int x = 0; x <= 2; x++) {

            TheCheckListFra f = new TheCheckListFra(x);
            list.add(f);

        }
        OrderStatusLSAdapter2 orderStatusLSAdapter2 = new OrderStatusLSAdapter2(getSupportFragmentManager(), list);
        order_vp.setAdapter(orderStatusLSAdapter2);
        order_pst.setTabBackground(android.R.color.transparent);
        // The tab strip is linked only after the pager has its adapter, from which it takes the
        // tab count and titles.
        order_pst.setViewPager(order_vp);
    }

    private void initView() {
        setContentView(R.layout.fragment_orderstatus);
        // Injection fills the @ViewInject fields from the layout just set, so it must follow
        // setContentView.
        ViewUtils.inject(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the return button is registered here, so this is the only ID handled.
        switch (v.getId()) {
            case R.id.person_set_return:
                finish();
                break;
        }
    }
}
