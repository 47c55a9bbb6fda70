/*
 * Shows four child pages in a ViewPager with a PagerSlidingTabStrip above them, and a title text
 * that follows the selected tab. initView inflates the layout and fills the @ViewInject fields.
 * initData then builds the page list, attaches the adapter, binds the tab strip and picks the
 * starting page from the hosting activity's "order" extra. The back control finishes the hosting
 * activity.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.HistoryLSAdapter;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.fragment.historyImp.CollectionsFragment;
import com.belmevia.belmevia.fragment.historyImp.HistoriesFragment;
import com.belmevia.belmevia.fragment.historyImp.SeckillFragment;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BastFragment implements View.OnClickListener {
    @ViewInject(R.id.order_pst)
    private PagerSlidingTabStrip order_pst;//标签
    @ViewInject(R.id.order_vp)
    private ViewPager order_vp;
    @ViewInject(R.id.public_title)
    private TextView public_title;
    @ViewInject(R.id.person_set_return)
    private RelativeLayout order_back;
    /**
     * The title for each page, read by onPageSelected at the selected page's position, so entry n
     * is shown for page n.
     */
    private String arr[]={"秒杀","活动","历史","收藏","1234"};
    private List<Fragment> list;
    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_orderstatus, null);
        // The annotated fields stay null until this call fills them from the inflated view, and
        // initData relies on all of them.
        ViewUtils.inject(this,view);
        return view;
    }
    @Override
    protected void initData() {
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        order_back.setOnClickListener(this);
        list = new ArrayList<>();
        // The order of these adds fixes the page indices: 0 seckill, 1 activity, 2 histories, 3
        // collections. These match the arr titles and the "order" values handled in isSelect.
        list.add(new SeckillFragment());
        list.add(new com.belmevia.belmevia.fragment.historyImp.ActivityFragment());
        list.add(new HistoriesFragment());
        list.add(new CollectionsFragment());
        order_vp.setAdapter(new HistoryLSAdapter(getFragmentManager(),list));
        // The listener goes on the tab strip, not on the pager. Once setViewPager binds the strip
        // to order_vp, the strip passes the pager's page events on to it.
        order_pst.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, moving to position 2 sets the title to arr[2].
                public_title.setText(arr[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after setAdapter, because the tab strip builds its tabs from the pager's adapter
        // when it is bound.
        initPagerSlidingTabStrip();
        isSelect();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.person_set_return:
                activity.finish();
                break;
        }
    }
    /**
     * 初始化TabBar的一些属性
     */
    private void initPagerSlidingTabStrip() {
        order_pst.setTabBackground(android.R.color.transparent);
        order_pst.setViewPager(order_vp);
    }
    /**
     * 根据获取选中的类型
     */
    public void isSelect() {
        // Reads the "order" extra set by the launching screen and turns "0" to "3" into pager
        // positions 0 to 3. Any other value leaves the pager where it is.
        Intent intent = activity.getIntent();
        String order = intent.getStringExtra("order");//获取选中的页数
        if (order.equals("0")) {
            order_vp.setCurrentItem(0);
        }
        if (order.equals("1")) {
            order_vp.setCurrentItem(1);
        }
        if (order.equals("2")) {
            order_vp.setCurrentItem(2);
        }
        if (order.equals("3")) {
            order_vp.setCurrentItem(3);
        }
    }
}
