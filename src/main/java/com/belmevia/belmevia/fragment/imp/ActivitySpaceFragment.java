/*
 * Shows a pull-to-refresh, paged list of activity items filtered by a radio-group type, with an
 * image banner above it. getData builds the list request from type and page on a background
 * thread, and its callback posts a what=1 message to the handler. The handler drops stale
 * responses, appends the page, keeps the scroll position and then calls getBanner, whose what=2
 * message fills the banner and swaps the loading view for the content. upData resets list, page
 * and requestId before any fresh load, so every reload has to call it before getData.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.ActivitySpaceAdapter2;
import com.belmevia.belmevia.bean.ActivityBannerBean;
import com.belmevia.belmevia.bean.ActivitySpaceBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.StartActivityUtils;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.view.MyImageLoader;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.zyao89.view.zloading.ZLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  活动空间的界面
 */
public class ActivitySpaceFragment extends BastFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * The fields below are bound by ViewUtils.inject in initView, so they stay null until initView
     * has run.
     */
    @ViewInject(R.id.all_listview)
    private ListView listView;
    //加载图片
    @ViewInject(R.id.loading)
    private ZLoadingView loading;
    //轮播图
    @ViewInject(R.id.activity_banner)
    private Banner banner;
    //选择
    @ViewInject(R.id.activity_radio)
    private RadioGroup activity_radio;
    //活动空间的所有选择
    @ViewInject(R.id.activity_space)
    private LinearLayout activity_space;
    //下拉刷新的布局
    @ViewInject(R.id.F_order)
    private PullToRefreshLayout order;
    //无内容的区域
    @ViewInject(R.id.rl_no_contant)
    private RelativeLayout rl_no_contant;
    /**
     * Holds every page loaded so far for the current type; it is rebuilt from empty only through
     * upData.
     */
    private List<ActivitySpaceBean.DataBean> list;
    //列表的类型 默认是0
    private int type = 0;
    //默认的第一页数据
    private int page = 0;
    //列表清空的次数，用于丢弃清空之前发出的请求的结果
    private int requestId = 0;

    @Override
    protected View initView() {
        // The view has to be injected before initData, because initData reads activity_radio and
        // order straight away.
        View inflate = View.inflate(activity, R.layout.activity_space, null);
        ViewUtils.inject(this, inflate);
        return inflate;
    }

    @Override
    protected void initData() {
        // The list has to exist before the first getData, since the handler appends each response
        // to it.
        list = new ArrayList<>();
        activity_radio.setOnCheckedChangeListener(this);
        getData();
        order.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                //刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // upData runs first so that the new request is sent with page 0 and the
                        // new requestId.
                        upData();
                        getData();
                        //刷新完成方法，在此必须调用，否则头部永远显示
                        order.finishRefresh();
                    }
                }, 500);
            }

            @Override
            public void loadMore() {
                //加载
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page goes up before the request, so the first load-more after page 0
                        // asks for page=1.
                        page++;
                        getData();
                        //加载完成方法，在此必须调用，否则底部永远显示
                        order.finishLoadMore();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The generation is captured now. If the user switches tab, upData raises requestId from 0
        // to 1, and a late response still tagged 0 is then ignored by the handler.
        final int request = requestId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                // For example, type 2 on the first page gives "?type_id=2&page=0&per_page=15"
                // appended to HttpUrl.ACTIVITY.
                OKHttpUtils.getOKhttpCood(map, HttpUrl.ACTIVITY + "?type_id=" + type + "&page=" + page + "&per_page=15", new Network() {
                    @Override
                    public void callBack(String s) {
                        // The parsed result goes through the handler, so the list and the views
                        // are changed on the handler's thread rather than inside the network
                        // callback.
                        Message message = Message.obtain();
                        ActivitySpaceBean activityBean = gson.fromJson(s, ActivitySpaceBean.class);
                        message.what = 1;
                        message.arg1 = request;
                        message.obj = activityBean;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * 获取轮播图的数据
     */
    private void getBanner() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                // Unlike the list request, the banner request sends an access-token entry in the
                // map.
                map.put("access-token", "test");
                OKHttpUtils.getOKhttpCood(map, HttpUrl.ACTIVITY_HOME, new Network() {
                    @Override
                    public void callBack(String s) {
                        Message message = Message.obtain();
                        ActivityBannerBean activityBannerBean = gson.fromJson(s, ActivityBannerBean.class);
                        message.what = 2;
                        message.obj = activityBannerBean;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The list is reset before type changes. A checkedId outside the five cases keeps the old
        // type but still reloads.
        upData();
        switch (checkedId) {
            case R.id.activity_all:
                type = 0;
                break;
            case R.id.activity_one:
                type = 1;
                break;
            case R.id.activity_two:
                type = 2;
                break;
            case R.id.activity_three:
                type = 3;
                break;
            case R.id.activity_four:
                type = 4;
                break;
        }
        getData();
    }

    //设置轮播图的方法
    private void setBanner(List<ActivityBannerBean.BannersBean> banners) {
        banner.setBannerStyle(4);
        banner.setIndicatorGravity(1);
        banner.setDelayTime(2000);
        banner.setImages(banners);
        banner.setBannerStyle(1);
        // The banner hands each BannersBean to the loader as path. The loader casts it back to
        // read the picture URL and the click link.
        banner.setImageLoader(new MyImageLoader() {
            @Override
            public void displayImage(final Context context, Object path, ImageView imageView) {
                final ActivityBannerBean.BannersBean bannersBean = (ActivityBannerBean.BannersBean) path;
                Picasso.with(activity)//
                        .load(bannersBean.getPicture()).fit()//
                        .centerCrop()//
                        .into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap passes the banner's link to StartActivityUtils with the host
                        // activity.
                        StartActivityUtils.disposeData(activity, bannersBean.getLink());
                    }
                });
            }
        });
        banner.start();
    }

    //更新数据
    private void upData() {
        // This also raises requestId, which invalidates every list request still in flight.
        list.clear();
        page = 0;
        requestId++;
    }

    /**
     * 通过handler获取数据
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //获取活动空间的数据
                    if (msg.arg1 != requestId) {
                        break;
                    }
                    ActivitySpaceBean obj = (ActivitySpaceBean) msg.obj;
                    List<ActivitySpaceBean.DataBean> data = obj.getData();
                    // An empty page after earlier items only shows the toast and leaves the list
                    // as it is. An empty first page falls into the else branch, adds nothing and
                    // ends in the empty view below.
                    if (list.size() > 0 && data.size() == 0) {
                        //已经到底部了
                        Utils.showTextToas(activity, "已经到底了");
                    } else {
                        list.addAll(data);
                        // The first visible row and its top offset are saved because setting a new
                        // adapter resets the scroll. For example, row 12 at -30px is restored
                        // after the rebuild.
                        int index = listView.getFirstVisiblePosition();
                        //获取listview中第一个可见项的顶端相对于listview的顶端的位置
                        View v = listView.getChildAt(0);
                        int top = (v == null) ? 0 : v.getTop();
                        listView.setAdapter(new ActivitySpaceAdapter2(list, activity));
                        //设置定位
                        listView.setSelectionFromTop(index, top);
                        Utils.setListViewHeightBasedOnChildren(listView);
                    }
                    // The empty view and the list swap visibility. Each accepted list response
                    // then also triggers a banner fetch, so the banner is loaded again on every
                    // page as well as on the first.
                    if (list.size() == 0) {
                        rl_no_contant.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        rl_no_contant.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    //获取轮播广告图
                    getBanner();
                    break;
                case 2:
                    //获取轮播图
                    ActivityBannerBean obj1 = (ActivityBannerBean) msg.obj;
                    // The banner list is passed straight to setBanner with no null or empty check.
                    List<ActivityBannerBean.BannersBean> banners = obj1.getBanners();
                    setBanner(banners);
                    // Only the banner response hides the loading view, shows the content and
                    // dismisses dialog.
                    loading.setVisibility(View.GONE);
                    activity_space.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    break;
            }
        }
    };
}
