/*
 * Shows one product's detail page inside its hosting activity and runs its cart, buy-now,
 * favourite and address actions. onResume calls two requests. getData's progress subscriber fills
 * the banner, prices, recommendations, specs, HTML body, freight, favourite icon and flash-sale
 * countdown. getSiteData's worker thread posts the address reply to the shared handler. Taps on
 * cart, buy-now or the spec row open TakePopuWindow2 through colorSelect, and its callback stores
 * the chosen sku and quantity and, depending on bSelect, calls addCart or startLineAC. The fields
 * sku, sku2 and type are filled only when getData succeeds, so colorSelect does nothing before
 * that.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.LineItem1Activity;
import com.belmevia.belmevia.activity.LoginActivity;
import com.belmevia.belmevia.activity.ParticularsActivity;
import com.belmevia.belmevia.activity.ShoppingCarActivity;
import com.belmevia.belmevia.activity.SiteSelectionActivity;
import com.belmevia.belmevia.adapter.HorizontalScrollViewAdapter2;
import com.belmevia.belmevia.adapter.SeckillLVAdapter;
import com.belmevia.belmevia.adapter.SpecificationAdapter;
import com.belmevia.belmevia.bean.AddressBean;
import com.belmevia.belmevia.bean.ParticularsBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.HttpTools;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;
import com.belmevia.belmevia.view.MyHorizontalScrollView;
import com.belmevia.belmevia.view.TakePopuWindow2;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import crossoverone.statuslib.StatusUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class ParticularsFragment extends BastFragment implements View.OnClickListener {
    /**
     * Receiver addresses gathered from getSiteData replies; the buy-now path refuses to open the
     * order screen while this list is empty.
     */
    private List<AddressBean.Data> beanData;
    @ViewInject(R.id.person_set_return)
    private RelativeLayout particulars_return;
    @ViewInject(R.id.partculars_main)
    private LinearLayout partculars_main;
    @ViewInject(R.id.particulars_title)
    private TextView particulars_title;
    @ViewInject(R.id.particulars_shopping)
    private ImageButton particulars_shopping;
    @ViewInject(R.id.particulars_tools)
    private ImageButton particulars_tools;
    @ViewInject(R.id.particulars_vp)
    private Banner banner;
    @ViewInject(R.id.collect)
    private ImageView collect;
    @ViewInject(R.id.add_cart)
    private TextView add_cart;
    @ViewInject(R.id.now_shopping)
    private TextView now_shopping;
    @ViewInject(R.id.partculars_scrollView)
    private ScrollView partculars_scrollView;
    @ViewInject(R.id.partculars_hor)
    private MyHorizontalScrollView partculars_hor;
    @ViewInject(R.id.goods_body)
    private BridgeWebView goods_body;
    @ViewInject(R.id.particulars_specs)
    private RecyclerView particulars_specs;
    @ViewInject(R.id.particulars_tv_title)
    private TextView particulars_tv_title;
    @ViewInject(R.id.site_election)
    private RelativeLayout site_election;
    @ViewInject(R.id.color_classification)
    private RelativeLayout color_classification;
    @ViewInject(R.id.color_selection)
    private TextView color_selection;
    @ViewInject(R.id.freeshipping)
    private TextView freeshipping;
    @ViewInject(R.id.site_show)
    private TextView site_show;

    @ViewInject(R.id.goods_ismember_price)
    private TextView goods_ismember_price;
    @ViewInject(R.id.goods_member_price)
    private TextView goods_member_price;
    @ViewInject(R.id.goods_vip)
    private LinearLayout goods_vip;
    @ViewInject(R.id.goods_price)
    private TextView goods_price;

    @ViewInject(R.id.goods_price_diamond)
    private TextView goods_price_diamond;
    @ViewInject(R.id.seckill_date)
    private TextView seckill_date;
    /**
     * Action for the next popup result: 0 only refreshes the spec label and price, 1 leads to the
     * order screen, 2 adds to the cart.
     */
    private int bSelect;
    private String url;
    private HorizontalScrollViewAdapter2 horAdapter;
    /**
     * Replaced in initData by the id the hosting activity supplies; sent with both the detail
     * request and the favourite request.
     */
    private String goodsID = "2";
    private List<String> goods_pictures;
    private TakePopuWindow2 takePopuWindow;
    /**
     * Quantity chosen in the popup; addCart and startLineAC send it as a string, so 2 becomes "2".
     */
    private int buy_num;
    /**
     * Set only by the popup callback; addCart and startLineAC read its id, so neither may run
     * before a popup result has arrived.
     */
    private ParticularsBean.DataBeanXX.SkuBean.SkusBean skusBean;
    /**
     * Whole detail payload from the last successful getData, handed to the popup.
     */
    private ParticularsBean.DataBeanXX sku2;
    /**
     * Sku block of the same payload; colorSelect reads its spec type names for the label and uses
     * its presence to know the detail has loaded.
     */
    private ParticularsBean.DataBeanXX.SkuBean sku;
    /**
     * Starts from the server value in getData and flips locally on each tap, before the favourite
     * request is sent.
     */
    private boolean isCollect;

    private SharedPreferences sp;
    /**
     * Overwritten with the chosen sku's stock in the popup callback; a value of 0 blocks both cart
     * and buy-now.
     */
    private int stock = 1;//默认是有库存的
    /**
     * Worker threads in getSiteData and addCollect post here instead of touching views themselves;
     * msg.what picks the reply being handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3: //库存不足
                    Utils.showTextDialog(partculars_main, activity, "库存不足，添加失败");
                    break;
                case 5:
                    AddressBean bean = (AddressBean) msg.obj;
                    //收货地址列表
                    beanData.addAll(bean.getData());
                    // Every address flagged default writes its province and city, so with several
                    // flagged the last one wins; with none flagged the label keeps its previous
                    // text.
                    if (beanData.size() > 0) {
                        for (AddressBean.Data data : beanData) {
                            if (data.getDefault()) {
                                site_show.setText(data.getProvince() + " " + data.getCity());
                            }
                        }
                    } else {
                        site_show.setText("去添加地址");
                    }
                    break;
                case 401:
                    // A 401 status from the address request means the token was refused, so the
                    // label asks the user to log in instead.
                    site_show.setText("点击去登陆");

                    break;
                case 99:
                    // The text follows the local isCollect, already flipped in onClick, and not
                    // anything read from the server reply.
                    Utils.showTextDialog(partculars_main, activity, isCollect ? "收藏成功" : "已取消收藏");
                    break;

                case 4://网络失败
                    Utils.showTextDialog(partculars_main, activity, "网络错误,请重试");
                    break;

            }
        }
    };

    //轮播图
    private void setItem(List<String> pictures) {
        //设置风格
        banner.setBannerStyle(2);
        //设置指示器位置
        banner.setIndicatorGravity(7);
        //轮播时间
        banner.setDelayTime(2000);

        //设置图片集合
        banner.setImages(pictures);
        //设置加载图片
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Paths arrive as Object, and the cast assumes every entry of goods_pictures is a
                // String URL; fit and centerCrop fill each slide without distorting it.
                Picasso.with(activity).load((String) path).fit().centerCrop().into(imageView);
            }
        });
        //开始轮播
        banner.start();
    }

    @Override
    protected View initView() {
        // Inflated without a parent; ViewUtils.inject then fills every @ViewInject field from this
        // view, so no such field may be used before this runs.
        View view = View.inflate(activity, R.layout.fragment_partculars, null);

        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        dialog.dismiss();
        // The "user" preferences hold the "numberChecd" flag checked by cart and buy-now, and the
        // "token" sent by addCollect.
        sp = activity.getSharedPreferences("user", Context.MODE_PRIVATE); // 取出数据

        // The cast throws ClassCastException unless the host is ParticularsActivity, which is the
        // source of goodsID.
        ParticularsActivity particularsActivity = (ParticularsActivity) activity;
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        goodsID = particularsActivity.getGoodsID();
        //收藏
        collect.setOnClickListener(this);
        //添加购物
        add_cart.setOnClickListener(this);
        //返回
        particulars_return.setOnClickListener(this);
        //购物车
        particulars_shopping.setOnClickListener(this);
        //更多按钮
        particulars_tools.setOnClickListener(this);
        //立即购买按钮
        now_shopping.setOnClickListener(this);
        //选择地点
        site_election.setOnClickListener(this);

        //选择颜色分类
        color_classification.setOnClickListener(this);

        // Created here, before onResume starts getSiteData, because handler case 5 appends to it.
        beanData = new ArrayList<>();


        //规格列表
        LinearLayoutManager llm0 = new LinearLayoutManager(activity, LinearLayout.VERTICAL, false);

        // The vertical manager is set once here, before getData attaches the SpecificationAdapter.
        particulars_specs.setLayoutManager(llm0);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests rerun on every resume, so coming back from login or address selection
        // refreshes prices, favourite state and the address label.
        getData();
        getSiteData();

    }

    public void getData() {
        // Success goes to onNext and failure to onError; on failure only a toast appears and
        // partculars_main keeps its earlier visibility.
        BaseNetwork.getInstance("获取商品详情", "access_token", activity).goodsDetails(goodsID, new ProgressSubscriber<>("获取商品详情", new SubscriberOnNextListener<ParticularsBean>() {
            @Override
            public void onNext(ParticularsBean particularsBean) {
                ParticularsBean.DataBeanXX data = particularsBean.getData();
                // Kept for colorSelect: sku2 goes to the popup and sku supplies the spec type
                // names.
                sku2 = data;
                sku = data.getSku();
                //轮播
                goods_pictures = data.getGoods_pictures();

                setItem(goods_pictures);

                particulars_tv_title.setText(data.getGoods_name());

                type = data.getGoods_type();
                // goods_type 1 gets the member price layout; any other value shows the current
                // price with the dead price struck through.
                if (type == 1) {
                    goods_ismember_price.setVisibility(View.VISIBLE);
                    goods_member_price.setVisibility(View.VISIBLE);
                    goods_vip.setBackgroundResource(R.drawable.rect_grey23);
                    //此处判断用户是否是会员，是会员普通商品时显示会员价
                    if (Constants.ISMEMBER) {
                        // For type 1, a member with MEMBER_TYPE "99" sees "VIP：¥" plus the gold
                        // price in the main label and the diamond price in goods_member_price. Any
                        // other member type swaps the two. Non-members see the original price in
                        // the main label and both member prices below it.
                        if (Constants.MEMBER_TYPE.equals("99")) {

                            goods_price_diamond.setText("VIP：¥" + data.getGoods_price_gold());

                            goods_price.setText("原价: ¥" + data.getGoods_price());
                            goods_member_price.setText("SVIP：¥" + data.getGoods_price_diamond());
                        } else {

                            goods_price_diamond.setText("SVIP：¥" + data.getGoods_price_diamond());
                            goods_price.setText("原价: ¥" + data.getGoods_price());
                            goods_member_price.setText("VIP：¥" + data.getGoods_price_gold());

                        }
                        goods_price_diamond.setTextColor(Color.parseColor("#f3a847"));

                        goods_member_price.setTextColor(Color.parseColor("#f3a847"));
                        goods_price.setTextColor(Color.parseColor("#f3a847"));

                    } else {

                        goods_price_diamond.setText("原价: ¥" + data.getGoods_price());
                        goods_price.setText("VIP：¥" + data.getGoods_price_gold());
                        goods_member_price.setText("SVIP：¥" + data.getGoods_price_diamond());
                        goods_member_price.setTextColor(Color.parseColor("#f3a847"));
                        goods_price.setTextColor(Color.parseColor("#f3a847"));
                    }
                } else {
                    goods_price_diamond.setText("¥" + data.getGoods_price());
                    goods_price.setText("原价：¥" + data.getGoods_price_dead());
                    // setFlags replaces the paint's flag set with strike-through, so the old price
                    // is drawn crossed out.
                    goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }

                //推荐商品
                List<ParticularsBean.DataBeanXX.RecommendGoodsBean> recommend_goodsList = data.getRecommend_goods();
                // The recommendation adapter is rebuilt on each load and handed to the custom
                // horizontal scroll view.
                horAdapter = new HorizontalScrollViewAdapter2(activity, recommend_goodsList);
                partculars_hor.initDatas(horAdapter);

                List<ParticularsBean.DataBeanXX.SpecsBean> specs = data.getSpecs();
                // With no specs no adapter is attached, so the list keeps whatever it showed
                // before.
                if (specs != null && specs.size() > 0) {
                    particulars_specs.setAdapter(new SpecificationAdapter(R.layout.specs_adapter, specs));
                }

                //加载body进去
                String body = data.getGoods_body();
                WebSettings settings = goods_body.getSettings();
                // JavaScript must be on for the image-resizing script run in onPageFinished; file
                // access is off so the body's HTML cannot load local files.
                settings.setJavaScriptEnabled(true);
                settings.setAllowFileAccess(false);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // This setting exists only from Lollipop; compatibility mode lets the page
                    // load some insecure resources alongside secure ones.
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
                settings.setBlockNetworkImage(false);//图片阻塞

                // The body from the detail reply is loaded as standalone UTF-8 HTML with a null
                // base URL.
                goods_body.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);

                goods_body.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        //当网页载入完成动态的改变图片长宽
                        super.onPageFinished(view, url);
                        // After each load, every img is capped at the page width with automatic
                        // height, keeping its aspect ratio so wide images do not force horizontal
                        // scrolling.
                        goods_body.loadUrl("javascript:(function(){"
                                + "var objs = document.getElementsByTagName('img'); "
                                + "for(var i=0;i<objs.length;i++)  "
                                + "{"
                                + "var img = objs[i];   "
                                + "    img.style.maxWidth = '100%'; img.style.height = 'auto';  "
                                + "}" + "})()");
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true always stops the WebView's own navigation; http and https
                        // links are loaded again into this same view, and any other scheme or a
                        // null URL is dropped.
                        String scheme = url == null ? null : Uri.parse(url).getScheme();
                        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                });
                //运费
                if (Float.parseFloat(data.getGoods_freight()) == 0) {

                    // Any freight string that parses to zero, such as "0" or "0.00", shows free
                    // shipping, while "12.5" shows "运费 12.5"; a null or non-numeric value makes
                    // parseFloat throw inside onNext.
                    freeshipping.setText("免运费");
                } else {
                    freeshipping.setText("运费 " + data.getGoods_freight());
                }
                //判断是否收藏
                isCollect = data.getIs_collect();
                judgeCollect(isCollect);
                // Without a seckill object the countdown label is hidden; otherwise it is shown
                // and filled below.
                if (data.getSeckill() == null) {
                    seckill_date.setVisibility(View.GONE);
                } else {
                    seckill_date.setVisibility(View.VISIBLE);
                    // The end time is parsed in the device's default time zone and compared with
                    // now. For example, an end 90 seconds away gives timeDifference 90000, and the
                    // timer counts down from there in one-second ticks. If parsing fails, the
                    // error is printed and the label stays visible with its old text.
                    try {
                        //先准备格式
                        SimpleDateFormat dateFormatTool = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        //先现在系统时间
                        long currentTimeMillis = System.currentTimeMillis();
                        Date nowTime = new Date(currentTimeMillis);

                        //结束时间
                        Date end_date = dateFormatTool.parse(data.getSeckill().getEnd_at());
                        long end_at_long = end_date.getTime();

                        //相差时间
                        final long timeDifference = end_at_long - currentTimeMillis;

                        System.out.println("ParticularsFragment目前时间" + currentTimeMillis + "结束时间" + end_at_long);

                        //判断限时秒杀结束与否
                        if (timeDifference > 0) {
                            //开始倒计时控制器
                            CountDownTimer countTime = new CountDownTimer(timeDifference, 1000) {
                                @Override
                                public void onTick(final long millisUntilFinished) {
                                    seckill_date.setText("限时秒杀: " + SeckillLVAdapter.generateTime(millisUntilFinished));

                                }

                                @Override
                                public void onFinish() {
                                    seckill_date.setText("00：00:00");

                                }
                            };
                            // Started only when the sale end is still ahead; onTick rewrites the
                            // label every second and onFinish shows zeros.
                            countTime.start();
                        } else {
                            // An end time already reached shows the same zero text as a finished
                            // countdown.
                            seckill_date.setText("00：00:00");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // The content appears only after a successful detail reply.
                partculars_main.setVisibility(View.VISIBLE);


            }

            @Override
            public void onError(int code, String erroMsg) {
                Utils.showTextToas(activity, erroMsg);
            }
        }, activity, true));


    }

    public void getSiteData() {


        // A new thread is started on each call; its callback never touches views and only posts a
        // Message to handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                //去后台查询收货地址
                Map<String, String> map = new HashMap<>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                HttpTools tools = new HttpTools();
                tools.postOkhttpCODE(map, HttpUrl.GET_ACCESS, new HttpTools.Funck2() {
                    @Override
                    public void success(Response response) {
                        try {
                            Message msg = new Message();
                            // Status 200 sends the gson-parsed address list as code 5 and 401
                            // sends code 401. Any other status leaves what at 0, which no handler
                            // case matches. An exception while reading or parsing is printed and
                            // nothing is sent.
                            if (response.code() == 200) {
                                msg.obj = gson.fromJson(response.body().string(), AddressBean.class);
                                msg.what = 5;
                            }
                            if (response.code() == 401) {
                                msg.what = 401;
                            }
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_set_return://退出
                activity.finish();
                break;
            case R.id.collect://收藏
                // The server collects the goods, or un-collects one already collected.
                isCollect = !isCollect;
                // The icon flips at once, before addCollect's request returns, and nothing here
                // reverts it afterwards.
                judgeCollect(isCollect);
                addCollect();

                break;
            case R.id.particulars_shopping://购物车
                // The cart icon checks Constants.ISLOGIN, while the cart and buy-now buttons check
                // the saved numberChecd flag instead.
                if (Constants.ISLOGIN) {
                    startShoppingCarAC();
                } else {
                    startLoginAC();
                }

                break;
            case R.id.particulars_tools://分享
                // This button currently does nothing.
                break;
            case R.id.add_cart://加入购物车
                if (sp.getBoolean("numberChecd", false)) {
                    //添加到购物车
                    colorSelect();
                    // Marks the popup result as an add-to-cart request for colorSelect's callback.
                    bSelect = 2;
                } else {
                    startLoginAC();
                }
                break;
            case R.id.now_shopping:
                if (sp.getBoolean("numberChecd", false)) {
                    bSelect = 1;
                    colorSelect();
                } else {
                    startLoginAC();
                }

                break;
            case R.id.site_election:
                //收货地址
                if (Constants.ISLOGIN) {
                    startActivity(new Intent(activity, SiteSelectionActivity.class));
                } else {
                    startLoginAC();
                }


                break;
            case R.id.color_classification:
                //选择颜色分类
                bSelect = 0;
                // No login check happens here, but the popup callback still opens the login screen
                // for a user who is not logged in when the chosen sku has stock.
                colorSelect();
                break;


        }

    }

    private void addCart() {
        // Sends the sku id and quantity chosen in the popup; the server's message text, or the
        // error text, is shown as a toast.
        Map<String, String> map = new HashMap();
        map.put("buy_num", "" + buy_num);
        map.put("sku_id", "" + skusBean.getId());
        map.put("access_token", UserAccountNumber.getToken(activity));
        //用retrofit请求

        BaseNetwork.getInstance("添加购物车", "access_token", activity).addCart(map, new ProgressSubscriber<>("添加购物车", new SubscriberOnNextListener<com.belmevia.belmevia.bean.Message>() {
            @Override
            public void onNext(final com.belmevia.belmevia.bean.Message message) {
                Utils.showTextToas(activity, message.getMessage());
            }

            @Override
            public void onError(int code, String erroMsg) {
                Utils.showTextToas(activity, erroMsg);
            }
        }, activity, true));


    }

    /**
     * goods_type from the last detail reply; it stays 0 until getData succeeds, and colorSelect
     * uses it to pick the price layout.
     */
    private int type;

    private void colorSelect() {
        // Before a detail reply has loaded there is no sku, so taps on these buttons do nothing.
        if (sku != null) {
            //查找sku
            //发送给pop
            takePopuWindow = new TakePopuWindow2(activity, this, sku2, new TakePopuWindow2.Popu1() {
                @Override
                public void getPopuBean(TakePopuWindow2.PopuBean popuBean) {

                    // With both specs chosen the label reads "<type 1>：  <value 1>       <type 2>：
                    // <value 2>"; otherwise it shows only the first pair. Type names come from sku
                    // and values from the popup.
                    if (popuBean.getSpec_1() != null && popuBean.getSpec_2() != null) {
                        color_selection.setText(sku.getSpec_1().getType() + "：  " + popuBean.getSpec_1() +
                                "       " + sku.getSpec_2().getType() + "：  " + popuBean.getSpec_2());

                    } else {
                        color_selection.setText(sku.getSpec_1().getType() + "：  " + popuBean.getSpec_1());
                    }

                    buy_num = popuBean.getBuy_num();

                    skusBean = popuBean.getSkusBean();
                    // This is the same sku just stored in skusBean; when its stock is 0 the flow
                    // stops with a dialog, but the price below is still updated.
                    stock = popuBean.getSkusBean().getSku_stock();

                    if (stock == 0) {
                        Utils.showTextDialog(partculars_main, activity, "没有库存了");
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        // A logged-in user with bSelect 2 adds to the cart; with bSelect 1 at
                        // least one saved address is needed before the order screen opens; bSelect
                        // 0 does nothing further.
                        if (Constants.ISLOGIN) {
                            //用retrofit请求购物车接口
                            if (bSelect == 2) {
                                //添加到购物车
                                addCart();
                            } else if (bSelect == 1) {
                                if (beanData.size() == 0) {
                                    Utils.showTextDialog(partculars_main, activity, "请先添加地址");
                                } else {
                                    //填写订单啊
                                    startLineAC();
                                }

                            }
                        } else {
                            activity.startActivity(intent);
                        }


                    }
                    //重组价格
                    if (type == 1) {
                        // For type 1 only the main label changes to the sku price, prefixed by the
                        // member level or "原价"; other goods show the sku price and its
                        // struck-through dead price.
                        if (Constants.ISMEMBER) {
                            if (Constants.MEMBER_TYPE.equals("99")) {
                                goods_price_diamond.setText("VIP：¥" + skusBean.getSku_price());
                            } else {
                                //金钻
                                goods_price_diamond.setText("SVIP：¥" + skusBean.getSku_price());

                            }
                        } else {
                            //非会员显示所选规格的原价
                            goods_price_diamond.setText("原价: ¥" + skusBean.getSku_price());
                        }
                    } else {
                        goods_price_diamond.setText("¥" + skusBean.getSku_price());
                        goods_price.setText("原价：¥" + skusBean.getSku_price_dead());
                        goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }


                }
            });

            // The popup is centred over partculars_main.
            takePopuWindow.showAtLocation(partculars_main, Gravity.CENTER, 0, 0);
        }
    }


    //转到登录界面
    public void startLoginAC() {
        startActivity(new Intent(activity, LoginActivity.class));
    }

    //转到购物车界面
    public void startShoppingCarAC() {
        startActivity(new Intent(activity, ShoppingCarActivity.class));
    }

    public void startLineAC() {
        Intent intent = new Intent(activity, LineItem1Activity.class);
        // type 1 marks a buy-now order; sku_id and buy_num go as strings, so sku 15 with quantity
        // 2 is sent as "15" and "2".
        intent.putExtra("type", 1);//立即购买
        intent.putExtra("sku_id", skusBean.getId() + "");
        intent.putExtra("buy_num", buy_num + "");
        startActivity(intent);
    }

    /**
     * Shows the collected state; getData calls it with the server's state.
     */
    private void judgeCollect(boolean isCollect) {
        if (isCollect) {
            collect.setBackgroundResource(R.mipmap.collect);
        } else {
            collect.setBackgroundResource(R.mipmap.uncollect);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void addCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                // This token is read from the "user" preferences, with an empty default, while
                // getSiteData gets its token from UserAccountNumber.
                map.put("access_token", sp.getString("token", ""));
                map.put("goods_id", goodsID + "");
                OKHttpUtils.postOkhttpCODE(map, HttpUrl.ADD_COLLECT, new Network() {
                    @Override
                    public void callBack(String jsonString1) {
                        // The reply text is ignored: code 99 is posted on every callback, and the
                        // handler's message depends only on the local isCollect.
                        final Message msg = Message.obtain();
                        msg.what = 99;
                        handler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }


}
