/*
 * Shows five order-list fragments in a swipeable pager with a tab strip, plus a back button that
 * closes the hosting activity. initView inflates the layout and fills the annotated view fields;
 * initData must run after it, since it uses those fields. initData builds the fragment list and
 * adapter, links the tab strip, then opens the page named by the activity intent's "order" extra.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.OrderStatusLSAdapter;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.fragment.orderImp.AllFragment;
import com.belmevia.belmevia.fragment.orderImp.CompletedFragment;
import com.belmevia.belmevia.fragment.orderImp.ObligationFragment;
import com.belmevia.belmevia.fragment.orderImp.ShippedFragment;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusFragment extends BastFragment implements View.OnClickListener {
    /**
     * The position of each fragment in this list is its page index, and isSelect relies on that
     * order.
     */
    private List<Fragment> list;
    @ViewInject(R.id.person_set_return)
    private RelativeLayout  order_back;
    @ViewInject(R.id.order_vp)
    private ViewPager order_vp;
    @ViewInject(R.id.order_pst)
    private PagerSlidingTabStrip order_pst;

    @Override
    protected View initView() {
      //订单状态视图
        View view = View.inflate(activity, R.layout.fragment_orderstatus, null);
        // Fills the @ViewInject fields from this inflated view; without it they stay null and
        // initData fails on first use.
        ViewUtils.inject(OrderStatusFragment.this, view);
        return view;
    }

    @Override
    protected void initData() {
        //设置沉浸式状态栏颜色
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));

        //添加点击事件
        order_back.setOnClickListener(this);

        //创建Fragment 对象集合，并且添加对应的Fragment
        list = new ArrayList<Fragment>();
       // Insertion order fixes the pages: "0" opens AllFragment, "3" opens PendingFragment and "4"
       // opens ShippedFragment.
       list.add(new AllFragment());
       list.add(new CompletedFragment());
       list.add(new ObligationFragment());
       list.add(new com.belmevia.belmevia.fragment.orderImp.PendingFragment());
       list.add(new ShippedFragment());

       //为ViewPager填充
        order_vp.setAdapter(new OrderStatusLSAdapter(getFragmentManager(),list));

        //关联PagerSlidingTabStrip使两者有联系
        initPagerSlidingTabStrip();
        //选中对应的状态
        isSelect();
    }

    @Override
    public void onClick(View v) {
        // Only the back view gets this listener, so any other id does nothing.
        switch (v.getId()){
            //点击事件，返回部分
            case R.id.person_set_return:
                //关闭所在的Activity
                activity.finish();
                break;
        }
    }
// PagerSlidingTabStrip这个控件的使用
    private void initPagerSlidingTabStrip() {
        // 设置标签背景为透明
       order_pst.setTabBackground(android.R.color.transparent);
        //设置关联的ViewPager
       order_pst.setViewPager(order_vp);
    }
//根据Intent传入的"order"参数切换到对应的状态页
    public void isSelect(){
        Intent intent = activity.getIntent();
        // A missing extra gives null, and comparing from the literal side avoids an exception;
        // null or any value outside "0" to "4" leaves the pager on its current page.
        String   order =intent.getStringExtra("order");
        if("0".equals(order)){
            order_vp.setCurrentItem(0);
        }
        if("1".equals(order)){
            order_vp.setCurrentItem(1);
        }
        if("2".equals(order)){
            order_vp.setCurrentItem(2);
        }
        if("3".equals(order)){
            order_vp.setCurrentItem(3);
        }
        if("4".equals(order)){
            order_vp.setCurrentItem(4);
        }


    }
}
