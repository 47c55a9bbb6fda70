/*
 * Shows the detail page of one event. It reads the event ID from the host activity's intent and
 * fetches the details once from initData. On success it fills the banner, the HTML body WebView,
 * the text fields and the organizer's name, phone and avatar. The success callback also stores the
 * response in bean and the event ID in activity_id, which the buy click later reads to build the
 * goods popup and the purchase intent. The notice button opens a separate web screen with a fixed
 * title and link, and the return button closes the host activity.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.ActivityActivity;
import com.belmevia.belmevia.activity.ExhibitionBuyActivity;
import com.belmevia.belmevia.activity.LoginActivity;
import com.belmevia.belmevia.adapter.pictureAdapter;
import com.belmevia.belmevia.bean.ActivitiesBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;
import com.belmevia.belmevia.view.ExhibitionPopuwindiow;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import crossoverone.statuslib.StatusUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesFragment extends BastFragment implements View.OnClickListener {


    @ViewInject(R.id.activities_picture)
    private BridgeWebView webView;
    /**
     * String form of the loaded event's ID, set in onNext and sent with the purchase intent.
     */
    private String activity_id;
    @ViewInject(R.id.person_set_return)
    private RelativeLayout activities_return;
    @ViewInject(R.id.activities_buy)
    private TextView buy;
    @ViewInject(R.id.activity_foot)
    private RelativeLayout activity_foot;
    @ViewInject(R.id.avatar)
    private CircleImageView avatar;
    @ViewInject(R.id.activities_price)
    private TextView price;
    @ViewInject(R.id.activities_phone)
    private TextView activities_phone;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.mobile)
    private TextView mobile;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.activities_banner)
    private Banner banner;
    @ViewInject(R.id.activities_love)
    private TextView love;
    @ViewInject(R.id.activities_join)
    private TextView join;
    @ViewInject(R.id.activities_notice)
    private TextView notice;
    @ViewInject(R.id.activities_title)
    private TextView title;
    @ViewInject(R.id.activities_time)
    private TextView time;
    @ViewInject(R.id.activities_site)
    private TextView site;
    @ViewInject(R.id.activities_description)
    private TextView description;
    /**
     * Whole response from the last successful load, null until onNext runs; the buy handler reads
     * its goods list.
     */
    private ActivitiesBean bean;
    /**
     * Banner image URLs, created empty in initData before getData so onNext can append to it.
     */
    private List<String> pictures;
    private String activity_goods_id;
    private pictureAdapter adapter;
    private String number;

    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_activities, null);
        // Binds every @ViewInject field to its view in the inflated layout; the fields stay null
        // until this runs, so any use of them must come after it.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        // Closes the dialog inherited from BastFragment before the details request starts its own
        // ProgressSubscriber.
        dialog.dismiss();
        // White status bar with a translucent dark colour, the same pair used by the other screens
        // in this package.
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        activities_return.setOnClickListener(this);
        notice.setOnClickListener(this);
        buy.setOnClickListener(this);
        pictures = new ArrayList<>();
        getData();
    }



    private String getActivityID() {
        // Returns null when the host was started without the ActivitiesID extra, and the value
        // goes straight into the details request.
        String ActivitiesID = activity.getIntent().getStringExtra("ActivitiesID");
        System.out.println("ActivitiesFragment" + ActivitiesID);
        return ActivitiesID;
    }

    private void getData() {
        // Requests the event details for the intent's ID. onNext runs with the parsed
        // ActivitiesBean, and onError shows the server's message as a toast, leaving the page
        // unfilled.
        BaseNetwork.getInstance("活动详情", "access-token", activity).getActivitiesDetails(getActivityID(), new ProgressSubscriber<>("活动详情", new SubscriberOnNextListener<ActivitiesBean>() {
            @Override
            public void onNext(ActivitiesBean activitiesBean) {
                bean = activitiesBean;

                // This local is named activity and hides the fragment's activity field inside
                // onNext, which is why the Picasso call below names
                // ActivitiesFragment.this.activity explicitly.
                ActivitiesBean.ActivityBeanX.ActivityBean activity = bean.getActivity().getActivity();
                // Appends rather than replaces; pictures is new and empty from initData, so it
                // holds exactly this response's images.
                pictures.addAll(activity.getPictures());
                setBanner(pictures);
                WebSettings setting = webView.getSettings();
                // JavaScript must be on for the image-resizing script injected in onPageFinished
                // to run.
                setting.setJavaScriptEnabled(true);// Enable javascript

                // From Android 5.0 a WebView blocks mixed http and https content by default; this
                // mode allows it so every image in the body can load.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //for android 5.0+
                    setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }

                setting.setBlockNetworkImage(false);// Open network image

                // The body is an HTML string from the response, not a URL; with a null base URL,
                // relative links inside it have no server to resolve against.
                webView.loadDataWithBaseURL(null, activity.getBody(), "text/html", "utf-8", null);
                // Set right after the load call. onPageFinished rewrites every img to max-width
                // 100% and auto height, so wide pictures shrink to the WebView's width without
                // distortion.
                webView.setWebViewClient(new WebViewClient()
                        {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);

                                //Set the WebView loading after the end is to adjust the picture size
                                webView.loadUrl("javascript:(function(){"
                                        + "var objs = document.getElementsByTagName('img'); "
                                        + "for(var i=0;i<objs.length;i++)  " + "{"
                                        + "var img = objs[i]; " + "      img.style.maxWidth"
                                        + " = '100%'; img.style.height = 'auto';  "
                                        + "}" + "})()");
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Every clicked link opens inside this same WebView instead of an
                                // outside browser; returning true tells the WebView the load is
                                // already handled.
                                view.loadUrl(url);
                                return true;
                            }
                        }
                );
                // The + "" idiom turns numeric getters into text, since setText(int) would treat a
                // number as a resource ID, and shows a null as the text null instead of throwing.
                title.setText(activity.getTitle() + "");
                love.setText(activity.getLikes() + "");
                join.setText(activity.getSales() + "");
                time.setText(activity.getTimes() + "");
                site.setText(activity.getAddress() + "");
                description.setText(activity.getDescription() + "");
                price.setText(activity.getPrice() + "");
                activities_phone.setText(activity.getContacts()+"");
                name.setText(bean.getUser().getName()+"");
                // Only a null mobile gets the placeholder text; an empty string is shown as is.
                if (bean.getUser().getMobile() == null) {
                    mobile.setText("无");
                } else {
                    mobile.setText(bean.getUser().getMobile());
                }
                // fit() with centerCrop() scales the avatar to fill the circular view's measured
                // size, cropping what overflows.
                Picasso.with(ActivitiesFragment.this.activity).load(bean.getUser().getAvatar() + "").fit().centerCrop().into(avatar);
                activity_id = activity.getId() + "";
                // Made visible only after every field above has been set.
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int code, String msg) {
                Utils.showTextToas(activity, msg);
            }
        }, activity, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_set_return:
                activity.finish();
                break;
            case R.id.activities_buy:
                // Goods of the loaded event; the popup lets the user pick one of them and a count.
                List<ActivitiesBean.ActivityBeanX.ActivityGoodsBean> list = bean.getActivity().getActivity_goods();
                ExhibitionPopuwindiow popuwindiow = new ExhibitionPopuwindiow(activity, list, new ExhibitionPopuwindiow.Funck() {
                    @Override
                    public void getID(int id, int count) {
                        Intent intent ;
                        if(Constants.ISLOGIN){
                            intent = new Intent(activity, ExhibitionBuyActivity.class);
                            // type is fixed at 1 here. All IDs and the count travel as strings;
                            // for example, goods 12 with count 3 become "12" and "3".
                            intent.putExtra("type", 1);
                            intent.putExtra("activity_id", activity_id + "");
                            intent.putExtra("number",count + "");
                            intent.putExtra("activity_goods_id",id + "");
                        }else{
                            intent = new Intent(activity, LoginActivity.class);
                        }

                        activity.startActivity(intent);
                    }
                });
                // The footer serves only to reach its window; Gravity.CENTER with zero offsets
                // centres the popup on screen.
                popuwindiow.showAtLocation(activity_foot, Gravity.CENTER, 0, 0);
                break;
            case R.id.activities_notice:
                // Uses the title and link extra keys, the same ones ActivityFragment reads to set
                // its header and load its page.
                Intent intent = new Intent(activity, ActivityActivity.class);
                intent.putExtra("title", "购票须知");
                intent.putExtra("link", "https://app.tickets.example/source/pages/List.html");
                startActivity(intent);

                break;
        }
    }

    /**
     * Configures the carousel in one pass and must end with start(). The later setBannerStyle(1)
     * replaces the earlier 4, and slides change every 2000 ms.
     */
    private void setBanner(List<String> url) {
        //设置banner样式
        banner.setBannerStyle(4);
        //设置指示器的位置，小点点，左中右。
        banner.setIndicatorGravity(1);
        //设置轮播时间
        banner.setDelayTime(2000);
        //设置图片网址或地址的集合
        banner.setImages(url);
        //设置轮播样式（没有标题默认为右边,除了最后一个,其它类型都会有一个标题）
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                try {
                    // path is each element of the list given to setImages, so the cast to String
                    // holds for this list; any loading exception is swallowed, leaving that slide
                    // blank.
                    Glide.with(activity).load((String) path).fitCenter().into(imageView);
                }catch (Exception e){

                }
            }
        });
        //开始调用的方法，启动轮播图。
        banner.start();
    }
}
