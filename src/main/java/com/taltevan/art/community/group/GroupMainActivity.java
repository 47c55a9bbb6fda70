package com.taltevan.art.community.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taltevan.art.activity.IGMBasicActivity;
import com.taltevan.art.community.MCDApplication;
import com.taltevan.art.community.R;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.model.Plate;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小组
 */
public class GroupMainActivity extends IGMBasicActivity {
	public static GroupMainActivity mActivity;
	private TabLayout oTabLayout;
	private ViewPager oViewPager;
	private List<Fragment> arrFragments;
	public ArrayList<Plate> arrPlate = new ArrayList<>();

	@Override
	public int getLayout() {
		return R.layout.activity_group_main;
	}


	@Override
	public void onLoader() {

		Utils.setStatusBar(this, 0);
		mActivity = this;
		new Navigation(this).post("全部小组").back(new Navigation.onClickBackListener() {
			@Override
			public void onClick() {
				thisActivity.finish();
			}
		});
		oTabLayout = (TabLayout) findViewById(R.id.tab_layout);
		oViewPager = (ViewPager) findViewById(R.id.info_viewpager);
		initPlate();
	}


	public void initPlate() {
		TreeMap<String, String> oTreeMap = new TreeMap<>();
		new HttpApi(mActivity, "/Api/tweet.plate/index", oTreeMap) {
			protected void returnData(JSONObject data) {
				JSONArray arrData = data.optJSONArray("data");
				arrPlate = new ArrayList<Plate>();
				for (int i = 0; i < arrData.length(); i++) {
					arrPlate.add(new Plate(arrData.optJSONObject(i)));
				}
				MCDApplication.mApplication.arrPlate = arrPlate;
				loadTab();
			}


			@Override
			protected void onError(String message) {

			}


		};
	}


	public void loadTab() {
		String[] sTitle = new String[arrPlate.size() + 1];
		arrFragments = new ArrayList<>();
		for (int i = 0; i <= arrPlate.size(); i++) {
			if (i == 0) {
				GroupHotFragment fragment = new GroupHotFragment();
				arrFragments.add(fragment);
				sTitle[i] = "热门";
			} else {
				GroupFragment fragment = new GroupFragment();

				Bundle args = new Bundle();
				args.putInt("id", arrPlate.get(i - 1).getId());
				fragment.setArguments(args);
				arrFragments.add(fragment);
				sTitle[i] = arrPlate.get(i - 1).getName();
			}
		}
		TabPagerAdapter oTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		oTabPagerAdapter.setTitles(sTitle);
		oTabPagerAdapter.setFragments(arrFragments);
		oViewPager.setAdapter(oTabPagerAdapter);
		oTabLayout.setupWithViewPager(oViewPager);
		oTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		View oDefault_Tab = LayoutInflater.from(thisActivity).inflate(R.layout.top_tab_item, null);
		TextView default_tab_item_textview = (TextView) oDefault_Tab.findViewById(R.id.tab_item_textview);
		default_tab_item_textview.setText(oTabLayout.getTabAt(0).getText());
		default_tab_item_textview.setTextSize(19);
		default_tab_item_textview.getPaint().setFakeBoldText(true);
		oTabLayout.getTabAt(0).setCustomView(default_tab_item_textview);
		oTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				View oCurrent_View = LayoutInflater.from(thisActivity).inflate(R.layout.top_tab_item, null);
				TextView default_tab_item_textview = (TextView) oCurrent_View.findViewById(R.id.tab_item_textview);
				default_tab_item_textview.setText(tab.getText());
				default_tab_item_textview.setTextSize(19);
				default_tab_item_textview.getPaint().setFakeBoldText(true);
				tab.setCustomView(default_tab_item_textview);
			}


			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				tab.setCustomView(null);
			}


			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}


	public class TabPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> arrFragments;
		private String[] arrTitle;


		public void setTitles(String[] arrTitle) {
			this.arrTitle = arrTitle;
		}


		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}


		@Override
		public Fragment getItem(int position) {
			return arrFragments.get(position);
		}


		@Override
		public int getCount() {
			return arrFragments.size();
		}


		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = null;
			try {
				fragment = (Fragment) super.instantiateItem(container, position);
			} catch (Exception e) {

			}
			return fragment;
		}


		@Override
		public CharSequence getPageTitle(int position) {
			return arrTitle[position % arrTitle.length];
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}


		public List<Fragment> getFragments() {
			return arrFragments;
		}


		public void setFragments(List<Fragment> arrFragments) {
			this.arrFragments = arrFragments;
		}
	}


	protected void onPause() {
		super.onPause();
		JCVideoPlayer.releaseAllVideos();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public boolean isGestureBack() {
		//return true           开启滑动式返回
		//return false          关闭滑动式返回
		return true;
	}
}
