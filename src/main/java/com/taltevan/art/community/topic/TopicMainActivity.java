/*
 * Builds the topic screen: a scrollable tab strip over a ViewPager whose first page is an
 * IndexFragment and whose other pages are one PlateFragment per plate fetched from the server.
 * onCreate wires the navigation bar, asks for camera and storage permissions without waiting for
 * the answer, then creates the plate and label HttpApi requests, whose returnData callbacks handle
 * the responses. The plate callback stores the list on MCDApplication and only then calls loadTab,
 * so the pager has no adapter until that response arrives. The selected tab gets a bold 19sp
 * custom view, which is removed again when the tab is unselected. Back presses go to the video
 * player first, then to the fragments' own handlers.
 */
package com.taltevan.art.community.topic;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taltevan.art.community.MCDApplication;
import com.taltevan.art.community.R;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.model.Label;
import com.taltevan.art.model.Plate;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class TopicMainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * Static handle to the latest instance; initPlate and initLabel pass it as the request
     * context, so onCreate must set it before calling them.
     */
    public static TopicMainActivity mActivity;

    public TopicMainActivity thisActivity;

    private TabLayout oTabLayout;

    private ViewPager oViewPager;

    /**
     * Replaced wholesale, never appended to, by each plate response; entry i here becomes tab i +
     * 1, because tab 0 is the fixed first page.
     */
    public ArrayList<Plate> arrPlate = new ArrayList<>();

    /**
     * Null until loadTab runs; the same list object is handed to TabPagerAdapter, and
     * onBackPressed walks it.
     */
    private List<Fragment> arrFragments;

    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        thisActivity = this;
        setContentView(R.layout.activity_group_main);
        Utils.setStatusBar(this, 0);
        Navigation oNavigation = new Navigation(this);
        oNavigation.index("话题").back(new Navigation.onClickBackListener() {
            @Override
            public void onClick() {
                thisActivity.finish();
            }
        }).send(new Navigation.onClickSendListener() {
            @Override
            public void onClick() {
                // The post button offers the image, video and event posts.
                oNavigation.showEditPhotoWindow(findViewById(R.id.nav_btn_send));
            }
        });
        // The request uses code 1, and the answer comes back through onRequestPermissionsResult; a
        // denial only shows a toast.
        String[] perms = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if(!EasyPermissions.hasPermissions(thisActivity, perms)){
            EasyPermissions.requestPermissions(thisActivity, "需要获取文件访问权限", 1, perms);
        }
        // Both views must be found before initPlate, since loadTab, run later from the response
        // callback, uses them.
        oTabLayout = (TabLayout)findViewById(R.id.tab_layout);
        oViewPager = (ViewPager)findViewById(R.id.info_viewpager);
        initPlate();
        // The labels the post screens offer.
        initLabel();
    }

    public void initPlate(){
        TreeMap<String, String> mapParams = new TreeMap<String, String>();
        HttpApi oHttp = new HttpApi(mActivity, "/Api/tweet.plate/index", mapParams) {
            @Override
            protected void returnData(JSONObject result) {
                JSONArray arrData = result.optJSONArray("data");
                // A new list is built and the same instance is then shared with MCDApplication; it
                // must be filled before loadTab, which sizes the tabs from it.
                arrPlate = new ArrayList<>();
                for(int i = 0; i < arrData.length(); i++){
                    arrPlate.add(new Plate(arrData.optJSONObject(i)));
                }
                MCDApplication.mApplication.arrPlate = arrPlate;
                loadTab();
            }

            @Override
            protected void onError(String msg) {
            }
        };
    }

    public void initLabel(){
        TreeMap<String, String> mapParams = new TreeMap<String, String>();
        HttpApi oHttp = new HttpApi(mActivity, "/Api/tweet.label/index", mapParams) {
            @Override
            protected void returnData(JSONObject result) {
                JSONArray arrData = result.optJSONArray("data");
                ArrayList<Label> arrLabel = new ArrayList<>();
                for(int i = 0; i < arrData.length(); i++){
                    arrLabel.add(new Label(arrData.optJSONObject(i)));
                }
                MCDApplication.mApplication.arrLabel = arrLabel;
            }

            @Override
            protected void onError(String msg) {

            }
        };
    }

    public void loadTab(){
        // Titles and fragments get arrPlate.size() + 1 slots: with 3 plates there are 4 tabs, and
        // tabs 1 to 3 map to plates 0 to 2 through the i - 1 index.
        String[] titles = new String[arrPlate.size() + 1];
        arrFragments = new ArrayList<>();
        for(int i = 0; i <= arrPlate.size(); i++) {
            if (i == 0) {
                IndexFragment oFragment = new IndexFragment();
                arrFragments.add(oFragment);
                titles[i] = "热门";
            }
            else {
                PlateFragment oFragment = new PlateFragment();
                Bundle bundle = new Bundle();
                // Each PlateFragment learns which plate to show only through the "id" argument.
                bundle.putInt("id", arrPlate.get(i - 1).getId());
                oFragment.setArguments(bundle);
                arrFragments.add(oFragment);
                titles[i] = arrPlate.get(i - 1).getName();
            }

        }
        // Titles and fragments are set before the adapter is attached, because setupWithViewPager
        // builds the tabs from getCount and getPageTitle.
        TabPagerAdapter oPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        oPagerAdapter.setTitles(titles);
        oPagerAdapter.setFragments(arrFragments);
        oViewPager.setAdapter(oPagerAdapter);
        oTabLayout.setupWithViewPager(oViewPager);
        oTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The tab listener is added only afterwards, so the initially selected first tab gets its
        // bold custom view here, with the same styling the listener applies.
        View itemView = LayoutInflater.from(thisActivity).inflate(R.layout.top_tab_item, null);
        TextView oItemText = (TextView)itemView.findViewById(R.id.tab_item_textview);
        oItemText.setText(oTabLayout.getTabAt(0).getText());
        oItemText.setTextSize(19);
        oItemText.getPaint().setFakeBoldText(true);
        // The TextView itself, not the inflated root, becomes the tab's custom view.
        oTabLayout.getTabAt(0).setCustomView(oItemText);
        oTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View itemView = LayoutInflater.from(thisActivity).inflate(R.layout.top_tab_item, null);
                TextView oItemText = (TextView)itemView.findViewById(R.id.tab_item_textview);
                oItemText.setText(tab.getText());
                oItemText.setTextSize(19);
                oItemText.getPaint().setFakeBoldText(true);
                tab.setCustomView(oItemText);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clearing the custom view returns the tab to its plain default title, so only the
                // selected tab is bold.
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Serves pages from a prebuilt fragment list instead of creating them in getItem; setTitles
     * and setFragments must both be called before the adapter goes to the ViewPager, because
     * getCount and getPageTitle read those fields.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        private String[] arrTitle;

        private List<Fragment> arrFragments;

        public void setTitles(String[] titles){
            arrTitle = titles;
        }

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // Returns the same fragment instance for a position every time it is asked.
            return arrFragments.get(index);
        }

        public int getCount() {
            return arrFragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            Fragment oFragment = null;
            try {
                oFragment = (Fragment) super.instantiateItem(arg0, arg1);
            } catch (Exception e) {

            }
            return oFragment;
        }

        /**
         * Without a call to the superclass, pages that scroll out of range stay attached instead
         * of being removed.
         */
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
        }

        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the titles array; since loadTab sizes titles to
            // the fragment count, position 2 of 4 simply yields titles[2].
            return arrTitle[position % arrTitle.length];
        }

        public List<Fragment> getFragments() {
            return arrFragments;
        }

        public void setFragments(List<Fragment> arrFragments) {
            this.arrFragments = arrFragments;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions matches the result to the earlier request and calls onPermissionsGranted
        // or onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, "缺少文件访问权限", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any video the fragments are playing when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // A player that handles back itself consumes the press first.
        if (JCVideoPlayer.backPress()) return;
        // Before the plates loaded, arrFragments is still null and back goes straight to super.
        for(int i = 0; arrFragments != null && i < arrFragments.size(); i++) {
            // The press reaches super only when every fragment's static handle exists and its
            // onBackPressed returns true; a null handle or a false answer ends the press here.
            if(i == 0) {
                IndexFragment fragment = (IndexFragment) arrFragments.get(i);
                if(IndexFragment.mFragment ==null || !IndexFragment.mFragment.onBackPressed()) return;
            }
            else {
                PlateFragment fragment = (PlateFragment) arrFragments.get(i);
                if(PlateFragment.mFragment ==null || !PlateFragment.mFragment.onBackPressed()) return;
            }
        }
        super.onBackPressed();
    }
}
