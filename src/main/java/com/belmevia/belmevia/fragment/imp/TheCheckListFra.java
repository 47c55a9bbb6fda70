/*
 * Shows a paged list of orders for the status given as type, adding pages to data as the user
 * pulls up and starting over from page 0 on pull-down. getData asks for the current page with 15
 * rows per page. A non-empty reply is appended, and the adapter is rebuilt while the scroll
 * position is kept. An empty reply after earlier pages steps page back with a toast, and an empty
 * first reply shows the placeholder view. A failed request steps page back as long as it is above
 * 0.
 */
package com.belmevia.belmevia.fragment.imp;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.ALLListAdapter3;
import com.belmevia.belmevia.bean.TheCheckBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

public class TheCheckListFra extends BastFragment implements BaseRefreshListener {
    @ViewInject(R.id.all_listview)
    private ListView all_listview;//列表
    @ViewInject(R.id.F_order)//刷新加载布局
    private PullToRefreshLayout order;

    /**
     * Holds every page loaded since the last refresh. It is cleared by initData and refresh, never
     * by loadMore.
     */
    private List<TheCheckBean> data = new ArrayList<>();
    private int type;//订单状态参数
    private int per_page;//每页显示的条目数
    /**
     * Zero-based page index; loadMore raises it before requesting, and an empty or failed reply
     * lowers it again.
     */
    private int page;

    /**
     * type is passed through unchanged to the theCheckList request as the order status. It is kept
     * in the arguments, which a fragment that the system makes again gets back.
     */
    public TheCheckListFra(int type) {
        // this() first sets page to 0 and per_page to 15.
        this();
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    /**
     * initData reads type from the arguments, so a fragment made through this constructor needs a
     * "type" argument set before it is shown.
     */
    public TheCheckListFra() {
        page = 0;
        per_page = 15;
    }

    @Override
    protected void initData() {
        type = getArguments().getInt("type");
        order.setRefreshListener(this);
        data.clear();
        notifyChanged(all_listview);
        // The first request is for page 0 with the type taken from the arguments.
        getData();
        dialog.dismiss();//隐藏刷新提示框
    }

    @Override
    protected View initView() {
        View fragment = View.inflate(activity, R.layout.fragment_all, null);
        ViewUtils.inject(this, fragment);
        return fragment;
    }

    private void getData() {
        final String method = "餐饮订单列表";
        BaseNetwork.getInstance(method, "access-token", activity).theCheckList(
                type, page, per_page, new ProgressSubscriber<List<TheCheckBean>>(method, new SubscriberOnNextListener<List<TheCheckBean>>() {
                    @Override
                    public void onNext(List<TheCheckBean> beans) {
                        // With earlier pages shown, an empty reply just means no more rows. With
                        // nothing shown at all, the placeholder is added once, guarded by the
                        // getEmptyView check.
                        if (beans.size() == 0) {
                            if (data.size() > 0) {
                                // The next pull asks for this page again.
                                page--;
                                Utils.showTextToas(activity, "没有更多内容了");

                            } else if (all_listview.getEmptyView() == null) {
                                View view = View.inflate(activity, R.layout.fragment_null, null);
                                ((ViewGroup) all_listview.getParent()).addView(view);
                                all_listview.setEmptyView(view);
                            }

                        } else {
                            // The whole list is rebuilt with a new adapter. The first visible row
                            // and its top offset are read before setAdapter and restored after it.
                            // For example, index 12 with top -40 reopens at row 12 shifted 40
                            // pixels up.
                            data.addAll(beans);
                            //记录ListView的位置
                            int index = all_listview.getFirstVisiblePosition();//listView显示的第一条对应的角标
                            // 获得第一行的View
                            View topView = all_listview.getChildAt(0);
                            //获得距离顶部的距离
                            int top = 0;
                            if (topView != null) {
                                top = topView.getTop();
                            }
                            ALLListAdapter3 adapter3 = new ALLListAdapter3(activity, data);
                            all_listview.setAdapter(adapter3);
                            // 加下面这句代码之后就是一直就显示屏幕，而不会显示下一个item了。
                            //和记录ListView位置的相互呼应。
                            all_listview.setSelectionFromTop(index, top);
                        }
                    }

                    @Override
                    public void onError(int code,String error) {
                        // The page > 0 check keeps page from going below 0. For example, a failed
                        // page 2 goes back to 1, and a failed page 0 stays 0.
                        if (page > 0) page--;
                        Utils.showTextToas(activity, error);
                    }
                }, activity, true));
    }


    @Override
    public void refresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets to page 0 and empties data before the request, so the reply replaces the
                // list instead of adding to it.
                page = 0;
                data.clear();
                notifyChanged(all_listview);
                getData();
                order.finishRefresh();
            }
        }, 500);

    }

    @Override
    public void loadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // page moves on here and back again when the request fails or returns nothing.
                page++;
                getData();
                order.finishLoadMore();
            }
        }, 500);

    }
}
