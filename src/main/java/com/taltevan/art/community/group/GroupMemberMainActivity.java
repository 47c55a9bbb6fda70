/*
 * Builds a two-tab group member management screen: onLoader sets the status bar and navigation
 * bar, reads the group id from the intent, finds the tab strip and pager, then calls loadTab.
 * loadTab creates a member fragment and a join-request fragment that both receive that id, passes
 * them and their titles to the inner pager adapter, and links the tab strip to the pager. The
 * selected tab is drawn as an enlarged bold custom text view and goes back to its default look
 * when deselected.
 */
package com.taltevan.art.community.group;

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
import com.taltevan.art.community.R;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.utils.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberMainActivity extends IGMBasicActivity {

    /**
     * Static reference to the most recent instance, assigned in onLoader.
     */
    public static GroupMemberMainActivity mActivity;

    public String sGroupId;

    private List<Fragment> arrFragments;

    private TabLayout oTabLayout;

    private ViewPager oViewPager;//将要进行切换的内容View

    @Override
    public int getLayout() {
        return R.layout.activity_group_main;
    }

    @Override
    public void onLoader() {

        Utils.setStatusBar(this, 0);

        mActivity = this;

        //初始化顶部导航栏
        Navigation navigation = new Navigation(this);
        navigation.post("小组成员管理").back(new Navigation.onClickBackListener() {
            @Override
            public void onClick() {
                thisActivity.finish();
            }
        });

        // Must run before loadTab, because each fragment copies sGroupId when it is created; null
        // when the group_id extra is absent.
        sGroupId = thisActivity.getIntent().getStringExtra("group_id");

        oTabLayout = findViewById(R.id.tab_layout);
        oViewPager = findViewById(R.id.info_viewpager);

        loadTab();
    }

    public void loadTab() {

        // Insertion order fixes tab order: index 0 is the member list and index 1 the join
        // requests, matching arrText below.
        arrFragments = new ArrayList<>();

        GroupMemberFragment oMember = new GroupMemberFragment();
        oMember.sGroupId = sGroupId;
        arrFragments.add(oMember);

        GroupJoinFragment oJoin = new GroupJoinFragment();
        oJoin.sGroupId = sGroupId;
        arrFragments.add(oJoin);

        String[] arrText = new String[]{"小组成员", "加入申请"};

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.setTitles(arrText);
        tabPagerAdapter.setFragments(arrFragments);
        oViewPager.setAdapter(tabPagerAdapter);
        // setupWithViewPager creates one tab per adapter page and takes each tab's text from
        // getPageTitle.
        oTabLayout.setupWithViewPager(oViewPager);
        oTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        View oTabHeaderBig = LayoutInflater.from(thisActivity).inflate(R.layout.top_tab_item, null);
        TextView oTabTextBig = oTabHeaderBig.findViewById(R.id.tab_item_textview);
        // Tab 0 is already selected when the listener below is added, so its enlarged custom view
        // is set here by hand; otherwise it would start in the plain style.
        oTabTextBig.setText(oTabLayout.getTabAt(0).getText());
        oTabTextBig.setTextSize(19);
        oTabTextBig.getPaint().setFakeBoldText(true);
        oTabLayout.getTabAt(0).setCustomView(oTabTextBig);

        oTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // A fresh view is inflated on each selection, and its text view is styled like the
                // first tab, size 19 and fake bold.
                TextView oTabTextBig = LayoutInflater.from(thisActivity).inflate(R.layout.top_tab_item, null).findViewById(R.id.tab_item_textview);

                oTabTextBig.setText(tab.getText());
                oTabTextBig.setTextSize(19);
                oTabTextBig.getPaint().setFakeBoldText(true);
                tab.setCustomView(oTabTextBig);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clearing the custom view returns the tab to TabLayout's default text rendering.
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases any playing video when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean isGestureBack() {
        // 是否开启手势返回
        return true;
    }

    /**
     * Serves the fragment list and titles set through its setters; setFragments must be called
     * before the adapter is attached, because getCount reads that list.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        private String[] arrTitle;

        private List<Fragment> arrFragments;

        public void setTitles(String[] titles) {
            this.arrTitle = titles;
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
            Fragment fragment;
            try {
                fragment = (Fragment) super.instantiateItem(container, position);
            } catch (Exception e) {
                fragment = null;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //不调用父类方法，不销毁已创建的Fragment
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo wraps positions past the title count: with two titles, position 3 maps to
            // arrTitle[1].
            return arrTitle[position % arrTitle.length];
        }

        public List<Fragment> getFragments() {
            return this.arrFragments;
        }

        public void setFragments(List<Fragment> fragments) {
            this.arrFragments = fragments;
        }
    }
}
