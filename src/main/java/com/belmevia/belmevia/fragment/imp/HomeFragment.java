/*
 * Builds the home screen. initView inflates the body and a title bar, puts the title into the
 * inherited group at index 0 and holds the body back. getData fetches the home JSON on a worker
 * thread and posts the parsed HomeBean to the inherited handler as message 1. switchHandle then
 * fills the banner, icons, goods strip, activity list, grid and community list, hides loading and
 * only then adds the body. On every resume a token check posts message 5 or 6, and 6 opens the
 * login screen. Taps on classify, search and the two activity labels start other activities; the
 * activity labels pass an "order" extra that picks the starting tab there.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.ActivityActivity;
import com.belmevia.belmevia.activity.ClassifyActivity;
import com.belmevia.belmevia.activity.HistoryActivity;
import com.belmevia.belmevia.activity.LoginActivity;
import com.belmevia.belmevia.activity.SeachActivity;
import com.belmevia.belmevia.adapter.HomeGridvAdapter;
import com.belmevia.belmevia.adapter.HomeListvAdapter;
import com.belmevia.belmevia.adapter.HomeListvAdapter2;
import com.belmevia.belmevia.adapter.HorizontalScrollViewAdapter1;
import com.belmevia.belmevia.bean.home.Banners;
import com.belmevia.belmevia.bean.home.Communities;
import com.belmevia.belmevia.bean.home.HomeBean;
import com.belmevia.belmevia.fragment.MyBastFragment;
import com.belmevia.belmevia.tools.HttpTools;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.view.MyHorizontalScrollView;
import com.belmevia.belmevia.view.NoScrollListView;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * 首页
 */
public class HomeFragment extends MyBastFragment implements View.OnClickListener {
    @ViewInject(R.id.searchView)private SearchView searchView;
    @ViewInject(R.id.home_listv2)private NoScrollListView home_listv2;
    @ViewInject(R.id.home_gridv)private GridView home_gridv;
    @ViewInject(R.id.home_vpager)private Banner banner;
    @ViewInject(R.id.home_hsl)private MyHorizontalScrollView home_hsl;
    @ViewInject(R.id.home_loading)private ScrollView home_loading;
    @ViewInject(R.id.interests_members)private ImageView interests_members;
    @ViewInject(R.id.remen_iv1)private ImageView remen_iv1;
    @ViewInject(R.id.remen_iv2)private ImageView remen_iv2;
    @ViewInject(R.id.remen_iv3)private ImageView remen_iv3;
    @ViewInject(R.id.remen_iv4)private ImageView remen_iv4;
    @ViewInject(R.id.remen_iv5)private ImageView remen_iv5;
    @ViewInject(R.id.remen_iv6)private ImageView remen_iv6;
    @ViewInject(R.id.home_listv)private ListView home_listv;
    @ViewInject(R.id.seconds)private TextView seconds;
    @ViewInject(R.id.c_activity)private TextView c_activity;
    @ViewInject(R.id.home_qshop)private ImageView home_qshop;
    @ViewInject(R.id.home_classify)private ImageView home_classify;
    private HorizontalScrollViewAdapter1 horAdapter;
    private HomeListvAdapter listvAdapter;
    private View view;
    private HomeListvAdapter2 listvAdapter2;
    private HomeGridvAdapter gridvAdapter;
    /**
     * Runs when the inherited handler delivers a message. what 1 carries a parsed HomeBean, 2
     * shows a failure toast, 6 opens login, and 5 has no case, so a valid token changes nothing.
     */
    @Override
    protected void switchHandle(Message msg) {
        switch (msg.what){
            case 1:
                // Declared final so the click listeners below can still read it when they fire
                // later.
                final HomeBean bean = (HomeBean) msg.obj;
                setItem(bean);//设置Banner内容
                // The adv entry gives both the member banner image and the link that a tap hands
                // to ActivityActivity.
                Picasso.with(activity).load(bean.getAdv().getIcon()).fit().into(interests_members);
                interests_members.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到活动
                        Intent intent = new Intent(activity,ActivityActivity.class);
                        intent.putExtra("link",bean.getAdv().getLink());
                        activity.startActivity(intent);
                    }
                });
                // Blocks are read by fixed index: block 0 must hold at least six navs for the six
                // hot icons. Block 1 gives a nav icon and the goods strip, block 2 the activities,
                // block 3 the grid goods and block 4 the communities. A shorter list makes get
                // throw IndexOutOfBoundsException.
                Picasso.with(activity).load(bean.getBlocks().get(0).getNavs().get(0).getIcon()).into(remen_iv1);
                Picasso.with(activity).load(bean.getBlocks().get(0).getNavs().get(1).getIcon()).into(remen_iv2);
                Picasso.with(activity).load(bean.getBlocks().get(0).getNavs().get(2).getIcon()).into(remen_iv3);
                Picasso.with(activity).load(bean.getBlocks().get(0).getNavs().get(3).getIcon()).into(remen_iv4);
                Picasso.with(activity).load(bean.getBlocks().get(0).getNavs().get(4).getIcon()).into(remen_iv5);
                Picasso.with(activity).load(bean.getBlocks().get(0).getNavs().get(5).getIcon()).into(remen_iv6);
                Picasso.with(activity).load(bean.getBlocks().get(1).getNavs().get(0).getIcon()).fit().into(home_qshop);
                    //瀑布流
                    horAdapter = new HorizontalScrollViewAdapter1(activity,bean.getBlocks().get(1).getGoods());
                    // The strip is filled from the adapter, and a tap on item n looks up the same
                    // block 1 goods list at n.
                    home_hsl.initDatas(horAdapter);
                    home_hsl.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // The goods id is turned into a String by appending "" before it is
                            // passed to UserAccountNumber.startAC.
                            UserAccountNumber.startAC(activity,bean.getBlocks().get(1).getGoods().get(position).getGoods_id()+"");
                        }
                    });
                    //活动
                    listvAdapter = new HomeListvAdapter(bean.getBlocks().get(2).getActivities(),activity);
                    home_listv.setAdapter(listvAdapter);
                    Utils.setListViewHeight(listvAdapter,home_listv);
                    //正品惠
                    gridvAdapter = new HomeGridvAdapter(activity,bean.getBlocks().get(3).getGoods());
                    home_gridv.setAdapter(gridvAdapter);
                    //好物种草
                    List<Communities> listListv2 = bean.getBlocks().get(4).getCommunities();
                    listvAdapter2 = new HomeListvAdapter2(listListv2,activity);
                    home_listv2.setAdapter(listvAdapter2);

                // The body is attached only after every section is filled, so loading stays
                // visible until the first message 1 arrives.
                loading.setVisibility(View.GONE);
                group.addView(view);
                break;
            case 2:
                Utils.showTextToas(activity,"网络请求失败");
                break;
            case 6:
                startLoginAC();  //若是没有登录开启登录界面
                break;
        }
    }
    @Override
    protected View initView() {
        // Kept in a field and not attached here; switchHandle adds it to group once data has
        // arrived.
        view = View.inflate(activity, R.layout.fragment_home, null);
        View newView = View.inflate(activity,R.layout.home_title,null);
        ViewUtils.inject(this,newView);
        // Index 0 places the title bar before every other child of group.
        group.addView(newView,0);
        return view;
    }
    @Override
    protected void initData() {
        home_classify.setOnClickListener(this);
        searchView.setOnClickListener(this);
        seconds.setOnClickListener(this);
        c_activity.setOnClickListener(this);
        Utils.setStatusBarColor(activity, R.color.colorHomeTitle);
    }

    @Override
    protected void getData() {
        // The request runs off the main thread. The result returns through handler.sendMessage, so
        // the views are touched only in switchHandle.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> map = new HashMap<>();
                // This request sends the access token as an "Access-Token" header value. The login
                // check below sends a different value, from getToken, as "access_token".
                map.put("Access-Token", UserAccountNumber.getAccessToken(activity));
                HttpTools http = new HttpTools();
                http.getOKhttp(map, HttpUrl.Home, new HttpTools.Funck() {
                    @Override
                    public void success(String a) {
                        Message msg = new Message();
                        msg.obj = gson.fromJson(a,HomeBean.class);
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        isSccessLogin();
    }

    public void isSccessLogin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("access_token", UserAccountNumber.getToken(activity));

                /*
                 *  若是返回200则代表Token有效已经登录
                 *  其它则代表没有或者Token过期
                 * */
                HttpTools http = new HttpTools();
                // Only the HTTP status is read and the body is ignored. 200 gives message 5, and
                // any other code, such as 401, gives 6.
                http.postOkhttpCODE(map, "https://app.shop.example/do/account/login/token", new HttpTools.Funck2() {
                    @Override
                    public void success(Response response) {
                        Message msg = new Message();
                        if (response.code()== 200){
                            msg.what = 5;
                        }else {
                            msg.what = 6;
                        }
                        handler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }
    /**
     * Sets up and starts the banner carousel from bean's banner list, paging every 2000 ms.
     * setBannerStyle is called twice, and the later value, 1, is the one in effect when start
     * runs.
     */
    private void setItem(final HomeBean bean) {
        final List <Banners>list = bean.getBanners();
        banner.setBannerStyle(4);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(1);
        banner.setDelayTime(2000);
        //设置图片集合
        banner.setImages(bean.getBanners());
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {

            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Banners banners = (Banners) path;
                Picasso.with(activity).load(banners.getPicture()).fit().into(imageView);
            }
        });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A tap opens ActivityActivity only when the banner's link passes Utils.isHttpUrl;
                // other taps do nothing.
                if (Utils.isHttpUrl(list.get(position).getLink())){
                    Intent intent = new Intent(activity,ActivityActivity.class);
                    //建立活动链接带过去
                    intent.putExtra("link",list.get(position).getLink());
                    startActivity(intent);
                }
            }
        });
        //Banner开始播放
        banner.start();

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home_classify:  //开启分类
                Intent intent = new Intent(activity,ClassifyActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.searchView:  //开启搜索
                Intent intent1 = new Intent(activity,SeachActivity.class);
                activity.startActivity(intent1);
                // After search is launched, the soft keyboard is hidden using the decor view's
                // window token. peekDecorView returns null when no decor exists yet, hence the
                // check.
                View view = activity.getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager Imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    Imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
                break;
            case R.id.seconds:  //开启活动
                Intent intent2 = new Intent(activity,HistoryActivity.class);
                // "0" makes HistoryFragment open on page 0; the c_activity case below passes "1"
                // for page 1.
                intent2.putExtra("order","0");
                activity.startActivity(intent2);
                break;
            case R.id.c_activity:
                Intent intent3 = new Intent(activity,HistoryActivity.class);
                intent3.putExtra("order","1");
                activity.startActivity(intent3);
                break;
        }
    }
    public void startLoginAC(){
        Intent intent = new Intent(activity,LoginActivity.class);
        activity.startActivity(intent);
    }
}
