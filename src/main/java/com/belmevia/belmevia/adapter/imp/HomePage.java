/*
 * Home page fragment that fetches the home feed and fills the screen from it. Each onResume starts
 * getData, which reads HttpUrl.Home on a background thread, parses it into a HomeBean and posts it
 * to the handler as message 1. The handler runs on the main thread and binds the banner, the
 * member advert, six hot icons, a horizontal goods strip, a timed-sale list, a goods grid and a
 * community list. It then swaps the loading view for the content scroll view. initView must run
 * first, because it injects the @ViewInject fields that initData and the handler use.
 * isSccessLogin checks the stored token, and a non-200 reply ends in message 6, which opens the
 * login screen.
 */
package com.belmevia.belmevia.adapter.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.ActivityActivity;
import com.belmevia.belmevia.activity.ClassifyActivity;
import com.belmevia.belmevia.activity.LifePreperenceActivity;
import com.belmevia.belmevia.activity.LoginActivity;
import com.belmevia.belmevia.activity.PublishActivity;
import com.belmevia.belmevia.activity.SeachActivity;
import com.belmevia.belmevia.activity.SeckillActivity;
import com.belmevia.belmevia.activity.ShoppingCarActivity;
import com.belmevia.belmevia.activity.ThemeActivity;
import com.belmevia.belmevia.adapter.HomeGridvAdapter;
import com.belmevia.belmevia.adapter.HomeListvAdapter;
import com.belmevia.belmevia.adapter.HomeListvAdapter2;
import com.belmevia.belmevia.adapter.HorizontalScrollViewAdapter1;
import com.belmevia.belmevia.bean.home.Banners;
import com.belmevia.belmevia.bean.home.Communities;
import com.belmevia.belmevia.bean.home.HomeBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.Constants;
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
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.ZLoadingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * 首页的展示
 *
 */



	public class HomePage extends BastFragment implements View.OnClickListener {
	
		@ViewInject(R.id.home_hsl)						private MyHorizontalScrollView home_hsl;
		private HorizontalScrollViewAdapter1 horAdapter;
		/**
		 * Request code passed with the storage permission request, so the result callback can tell
		 * this request apart.
		 */
		private static final int REQUEST_EXTERNAL_STORAGE = 1;
		/**
		 * Both storage permissions are requested together, though only the write permission is
		 * checked before asking.
		 */
		private static String[] PERMISSIONS_STORAGE = {
				"android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE" };
		
		@ViewInject(R.id.publish)						private TextView publish;
		
		@ViewInject(R.id.c_activity)					private TextView c_activity;
		/**
		 * Spinner shown from initView until the handler has bound the home data.
		 */
		@ViewInject(R.id.loading)						private ZLoadingView loading;
		@ViewInject(R.id.seconds)						private TextView seconds;
		@ViewInject(R.id.searchView)					private ImageView searchView;
		
		@ViewInject(R.id.home_vpager)					private Banner banner;
		
		@ViewInject(R.id.shopping_car)					private ImageButton shoppingCcar;
		@ViewInject(R.id.home_classify)					private ImageButton home_classify;
		
		@ViewInject(R.id.interests_members)				private ImageView interests_members;
		@ViewInject(R.id.home_qshop)					private ImageView home_qshop;
		
		@ViewInject(R.id.remen_iv1)						private ImageView remen_iv1;
		@ViewInject(R.id.remen_iv2)						private ImageView remen_iv2;
		@ViewInject(R.id.remen_iv3)						private ImageView remen_iv3;
		@ViewInject(R.id.remen_iv4)						private ImageView remen_iv4;
		@ViewInject(R.id.remen_iv5)						private ImageView remen_iv5;
		@ViewInject(R.id.remen_iv6)						private ImageView remen_iv6;
		
		
	
		@ViewInject(R.id.home_listv)					private ListView home_listv;
		@ViewInject(R.id.home_listv2)					private NoScrollListView home_listv2;
		
		@ViewInject(R.id.home_gridv)					private GridView home_gridv;
	
		/**
		 * Scroll view that holds the page content; initView hides it and the handler shows it only
		 * after message 1 is bound.
		 */
		@ViewInject(R.id.home_loading)					private ScrollView home_loading;
	
		private ZLoadingDialog dialog;
		
		private View view;
		
		
		/**
		 * These adapters are rebuilt on every data message, so each refresh replaces the previous
		 * lists.
		 */
		private HomeListvAdapter listvAdapter;
		private HomeListvAdapter2 listvAdapter2;
		private HomeGridvAdapter gridvAdapter;
		
		
		@Override
		public void onResume() {
			super.onResume();
			// Data is fetched again on every resume, so returning to this page reloads and rebinds
			// the whole feed.
			getData();
			verifyStoragePermissions(activity);
		}
	
		/**
		 * Static so it can be called with any activity; any exception from the permission check or
		 * request is caught and only printed.
		 */
		public static void verifyStoragePermissions(Activity activity) {
	
			try {
				//检测是否有写的权限
				int permission = ActivityCompat.checkSelfPermission(activity,
						"android.permission.WRITE_EXTERNAL_STORAGE");
				// The dialog is requested only when write permission is missing, so an already
				// granted permission causes no prompt.
				if (permission != PackageManager.PERMISSION_GRANTED) {
					// 没有写的权限，去申请写的权限，会弹出对话框
					ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		}
	
		@Override
		public void initData() {
			// Only click wiring happens here; the fields must already have been injected by
			// initView, or these calls meet null views.
			home_classify.setOnClickListener(this);
			searchView.setOnClickListener(this);
			seconds.setOnClickListener(this);
			c_activity.setOnClickListener(this);
			
			shoppingCcar.setOnClickListener(this);
		
			publish.setOnClickListener(this);
			remen_iv1.setOnClickListener(this);
			remen_iv2.setOnClickListener(this);
			remen_iv3.setOnClickListener(this);
			remen_iv4.setOnClickListener(this);
			remen_iv5.setOnClickListener(this);
			remen_iv6.setOnClickListener(this);
		}
	
	
		@Override
		public void isSccessLogin() {
	
			// The token check runs off the main thread, and its result reaches the UI only through
			// the handler message.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String,String> data = new HashMap<>();
					data.put("access_token",UserAccountNumber.getToken(activity));
					HttpTools tools = new HttpTools();
					tools.postOkhttpCODE(data, "https://app.shop.example/do/account/login/token", new HttpTools.Funck2() {
						@Override
						public void success(Response response) {
							//用户token有效值码
							int CODE = 5;
							//用户已经需要进行登录
							int CODES =6;
							// A 200 reply sets what to 5 and any other code sets 6; the handler
							// has a case only for 6, so a valid token leads to nothing further.
							Message msg = new Message();
							if (response.code() == 200) {
								msg.what=CODE;
							}else{
								msg.what=CODES;
							}
							handler.sendMessage(msg);
	
						}
					});
	
	
				}
			}).start();
	
	
		}
	
		@Override
		public View initView() {
			view = View.inflate(activity, R.layout.fragment_home, null);
			// Fills every @ViewInject field from the inflated view; all later field use depends on
			// this running first.
			ViewUtils.inject(this, view);
			// The content starts hidden and the spinner visible until the handler swaps them after
			// the data arrives.
			home_loading.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			return view;
			
		}
		
		@Override
		public void onClick(View view) {
			// Each button opens one screen; the six hot icons all open LifePreperenceActivity and
			// differ only in the index they pass.
			switch (view.getId()){
				case R.id.home_classify:
					// 分类
					startAC(ClassifyActivity.class);
					break;
				case R.id.searchView:
					// 搜索
					startAC(SeachActivity.class);
	
					break;
				case R.id.seconds:
					// 秒杀
					startAC(SeckillActivity.class);
					break;
				case R.id.c_activity:
	
					startAC(ThemeActivity.class);
					break;
				case R.id.shopping_car:
					// 购车
					startAC(ShoppingCarActivity.class);
					break;
				case R.id.publish:
					// 发布
					startAC(PublishActivity.class);
					break;
				// The strings "0" to "5" follow the order of remen_iv1 to remen_iv6, and that is
				// also the order of the navs loaded into them.
				case R.id.remen_iv1:
					// 热门区域点击事件
					startAC(LifePreperenceActivity.class,"0");
					break;
				case R.id.remen_iv2:
					startAC(LifePreperenceActivity.class,"1");
					break;
				case R.id.remen_iv3:
					startAC(LifePreperenceActivity.class,"2");
	
					break;
				case R.id.remen_iv4:
					startAC(LifePreperenceActivity.class,"3");
	
					break;
				case R.id.remen_iv5:
					startAC(LifePreperenceActivity.class,"4");
					break;
				case R.id.remen_iv6:
					startAC(LifePreperenceActivity.class,"5");
					break;
			}
		}
	
	
		/**
		 *
		 * 界面的跳转
		 *
		 * @param cls
		 */
		private void startAC(Class cls) {
			Intent intent = new Intent(activity, cls);
			activity.startActivity(intent);
		}
	
		/**
		 * The value travels under the extra key "id", which the opened activity has to read with
		 * that same key.
		 */
		private void startAC(Class cls, String date) {
			Intent intent = new Intent(activity, cls);
			intent.putExtra("id", date);
			activity.startActivity(intent);
		}
	
		/**
		 *
		 * 请求网络数据
		 *
		 */
		private void getData() {
	
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> header = new HashMap<>();
					// Every home request sends the Access-Token header with this fixed value.
					header.put("Access-Token","test");
					// 请求首页数据
					new HttpTools().getOKhttp(header, HttpUrl.Home,
							new HttpTools.Funck() {
								@Override
								public void success(String json) {
	
									Message msg = new Message();
									// Parsing happens on the worker thread, so the handler
									// receives a ready HomeBean in msg.obj.
									HomeBean bean = gson.fromJson(json,
											HomeBean.class);
									msg.obj = bean;
									msg.what = 1;
									handler.sendMessage(msg);
								}
							});
	
				}
			}).start();
		}
	
	
	
	
		/**
		 * The handler is created with the fragment, so its messages run on that thread's looper,
		 * which here is the main thread that UI updates need.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						final HomeBean bean = (HomeBean) msg.obj;
						//图片轮播设置
						setItem(bean);
	
						// The advert link is also stored in the shared Constants.LINK, so other
						// code can read the last loaded link.
						Constants.LINK = bean.getAdv().getLink();
						Picasso.with(activity).load(bean.getAdv().getIcon()).fit().into(interests_members);
						interests_members.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(activity,ActivityActivity.class);
								intent.putExtra("title","购买会员");
								intent.putExtra("link",bean.getAdv().getLink());
								activity.startActivity(intent);
							}
						});
						// The feed must hold at least five blocks: block 0 has six navs for the
						// hot icons, block 1 the quick-shop icon and goods strip, block 2
						// activities, block 3 grid goods and block 4 communities.
						Picasso.with(activity).load(bean.getBlocks().get(0).getNavs().get(0).getIcon()).into(remen_iv1);
						Picasso.with(activity).load(bean.getBlocks().get(0).getNavs().get(1).getIcon()).into(remen_iv2);
						Picasso.with(activity).load(bean.getBlocks().get(0).getNavs().get(2).getIcon()).into(remen_iv3);
						Picasso.with(activity).load(bean.getBlocks().get(0).getNavs().get(3).getIcon()).into(remen_iv4);
						Picasso.with(activity).load(bean.getBlocks().get(0).getNavs().get(4).getIcon()).into(remen_iv5);
						Picasso.with(activity).load(bean.getBlocks().get(0).getNavs().get(5).getIcon()).into(remen_iv6);
						
						Picasso.with(activity).load(bean.getBlocks().get(1).getNavs().get(0).getIcon()).fit().into(home_qshop);
						horAdapter = new HorizontalScrollViewAdapter1(
										activity, bean.getBlocks().get(1).getGoods());
						
						//添加适配器
						home_hsl.initDatas(horAdapter);
						home_hsl.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
							@Override
							public void onClick(View view,final int i) {
								// The index i from the strip picks the same goods list the adapter
								// was built from, and its numeric id is turned into a string
								// before opening the goods screen.
								String uri = bean.getBlocks().get(1).getGoods().get(i).getGoods_id()+"";
								UserAccountNumber.startAC(activity, uri);
							}
						});
						/**
						 * 限时特卖
						 */
						if (bean.getBlocks().get(2).getActivities() != null) {
							listvAdapter = new HomeListvAdapter(bean.getBlocks().get(2).getActivities(), activity);
							home_listv.setAdapter(listvAdapter);
							// Only the timed-sale list is passed to Utils.setListViewHeight, and
							// only after its adapter is set, so the helper sees the bound rows.
							Utils.setListViewHeight(listvAdapter, home_listv);
						}
						if (bean.getBlocks().get(3).getGoods() != null) {
							gridvAdapter = new HomeGridvAdapter(activity, bean.getBlocks().get(3).getGoods());
							// 以下是处理原生GridView的方法《常规方法》
							home_gridv.setAdapter(gridvAdapter);
						}
						/**
						 * 论坛社区
						 */
						final List<Communities> list = bean.getBlocks().get(4).getCommunities();
	
						if (list != null) {
							listvAdapter2 = new HomeListvAdapter2(list,
									activity);
							home_listv2.setAdapter(listvAdapter2);
						}
	
	
						// Runs after all binding, so the content appears only once every section
						// above has been filled.
						loading.setVisibility(View.GONE);
						home_loading.setVisibility(View.VISIBLE);
						break;
	
					//从Home页面进入登录界面
					case 6:
						startLoginAC();
						break;
				}
			}
		};
	
		/**
		 * Sets up the banner carousel; start must come last, after the images, loader and click
		 * listener are in place.
		 */
		private void setItem(final HomeBean bean) {
			//图片轮播
			final List<Banners> list = bean.getBanners();
			banner.setBannerStyle(4);
			banner.setIndicatorGravity(1);
			// 设置轮播时间
			banner.setDelayTime(2000);
			// 设置图片源
			banner.setImages(bean.getBanners());
			// This second style call replaces the 4 set above, so the banner runs with style 1.
			banner.setBannerStyle(1);
			banner.setImageLoader(new ImageLoader() {
	
				@Override
				public void displayImage(Context context, Object path, ImageView imageView) {//绘制带网址的图片，有三个输入参数
					// Each image item is a Banners object from setImages, so the loader casts path
					// back and loads its picture with Picasso.
					Banners banner = (Banners) path;
					Picasso.with(activity).load(banner.getPicture()).fit().into(imageView);
				}
			});
	
	
			banner.setOnBannerListener(new OnBannerListener() {
				@Override
				public void OnBannerClick(int i) {
					// The click index i matches the list passed to setImages, and only links that
					// pass Utils.isHttpUrl open the web screen; other links do nothing.
					if(Utils.isHttpUrl(list.get(i).getLink())){
						Intent intent = new Intent(activity,ActivityActivity.class);
						intent.putExtra("link",list.get(i).getLink());
						startActivity(intent);
					}
				}
			});
			banner.start();
		}
		// 界面的跳转
		public void startLoginAC(){
			Intent intent = new Intent(activity,LoginActivity.class);
			activity.startActivity(intent);
		}
	}
