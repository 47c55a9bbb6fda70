/*
 * Hosts five tab fragments in one container and switches between them from a RadioGroup of
 * buttons. initData builds the tab list in a fixed order (NewHomePage, ShopPage, MainFragment,
 * ShoppingCartPage, Personage) and shows the tab named by the "page" intent extra. It then
 * attaches the button listener and opens any restaurant or activity link carried in the launching
 * intent. startFragmentAdd keeps a single fragment visible by hiding the current one and adding or
 * re-showing the next, so tab instances stay alive between switches. onResume reloads the saved
 * user id and copies the login flag every time the screen comes back.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltevan.art.community.MCDApplication;
import com.taltevan.art.community.MainFragment;
import com.taltevan.art.port.StartLogin;
import com.taltevan.art.utils.Global;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.ActivitiesActivity;
import com.belmevia.belmevia.activity.ExhibitionActivity;
import com.belmevia.belmevia.activity.LoginActivity;
import com.belmevia.belmevia.adapter.imp.NewHomePage;
import com.belmevia.belmevia.adapter.imp.Personage;
import com.belmevia.belmevia.adapter.imp.ShopPage;
import com.belmevia.belmevia.adapter.imp.ShoppingCartPage;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.Funck;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;

public class ContentFragment extends BastFragment {
    private RadioGroup rg_group;
    private RadioButton rb_shop,rb_news;
    /**
     * The tab now visible; null until the first startFragmentAdd, which adds it without hiding
     * anything.
     */
    private Fragment current_fragment;
    /**
     * Tab fragments by position: indices 0 to 4 match rb_home, rb_shop, rb_news, rb_gov and
     * rb_setting in the listener, and the "page" extra uses the same positions.
     */
    private ArrayList<Fragment> list;

    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_content, null);
        rg_group = view.findViewById(R.id.rg_group);
        rb_shop = view.findViewById(R.id.rb_shop);
        rb_news = view.findViewById(R.id.rb_news);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences user = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        // When no id was saved, "-1" is used, so MCDApplication receives that value instead of
        // null.
        String userId = user.getString("userId", "-1");
        MCDApplication.setUserId(userId);
        // A sign-in done from the community tab counts there once the user is back.
        Global.COMMUNITY_LOGIN = Constants.ISLOGIN;
        isSccessLogin();
    }

    @Override
    protected void initData() {
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#f12a51"), Color.parseColor("#33000000"));
        list = new ArrayList<>();
        // The home page can request a tab change: 0 checks rb_shop (list index 1) and 1 checks
        // rb_news (index 2). Checking a button fires the listener below, which does the actual
        // swap.
        NewHomePage newHomePage = new NewHomePage(new Funck() {
            @Override
            public void sendMessage(int nu) {
                if(nu==0){
                    rb_shop.setChecked(true);
                }
                if(nu==1){
                    rb_news.setChecked(true);
                }
            }
        });
        list.add(newHomePage);
        list.add(new ShopPage());
        // The community fragment gets a callback that it can call to open LoginActivity.
        MainFragment mainFragment = new MainFragment(new StartLogin() {
            @Override
            public void start() {
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
            }
        });
        list.add(mainFragment);
        list.add(new ShoppingCartPage());
        list.add(new Personage(activity));
        // The "page" extra picks the first tab and defaults to 0; it must be 0 to 4, or list.get
        // throws.
        int togoo = activity.getIntent().getIntExtra("page", 0);
        Fragment fragment = list.get(togoo);
        startFragmentAdd(fragment);
        // This check runs before the listener is attached, so only the button state changes and
        // the fragment already added is not added again. Other start pages leave the button group
        // as it was.
        if (togoo == 2) {
            rg_group.check(R.id.rb_news);
        }
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_home:
                        startFragmentAdd(list.get(0));
                        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#f12a51"), Color.parseColor("#33000000"));
                        break;
                    case R.id.rb_shop:
                        startFragmentAdd(list.get(1));
                        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#f12a51"), Color.parseColor("#33000000"));
                        break;
                    case R.id.rb_news:
                        startFragmentAdd(list.get(2));
                        // The login state is copied again each time the community tab is chosen.
                        Global.COMMUNITY_LOGIN = Constants.ISLOGIN;
                        // The community and cart tabs use a white status bar; the other three use
                        // the red one set in initData.
                        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
                        break;
                    case R.id.rb_gov:
                        startFragmentAdd(list.get(3));
                        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
                        break;
                    case R.id.rb_setting:
                        startFragmentAdd(list.get(4));
                        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#f12a51"), Color.parseColor("#33000000"));
                        break;
                }
            }
        });
        // This runs last, after a tab is showing, so a linked screen opens on top of the main
        // page.
        scheme();
    }

    /*
     * 商户端扫码 和 活动端扫码支持
     * */
    private void scheme() {
        Uri uri = activity.getIntent().getData();
        // Only links whose host is "restaurant" or "activity" do anything; any other host falls
        // through the switch.
        if (uri != null) {
            //获取商家id或者活动id
            String host = uri.getHost();
            String path = uri.getPath();
            switch (host) {
                case "restaurant":
                    // The detail screen starts 500 ms later through a Handler on the main thread.
                    // The id is the path with its slashes removed, so "/17" becomes "17".
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        Intent intent = new Intent(activity, ExhibitionActivity.class);
                        intent.putExtra("restaurant_id", path.replace("/",""));
                        activity.startActivity(intent);
                        }
                    }, 500);
                    break;
                case "activity":
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        Intent intent = new Intent(activity, ActivitiesActivity.class);
                        intent.putExtra("ActivitiesID", path.replace("/",""));
                        activity.startActivity(intent);
                        }
                    }, 500);
                    break;
            }
        }
    }

    /**
     * Swaps the visible tab in one transaction. On the first call the fragment is added and
     * recorded, and the second check then sees the same fragment and does nothing. On later calls
     * a fragment never added is added over the hidden current one, and one added before is simply
     * shown again. Choosing the tab that is already shown commits nothing.
     */
    private void startFragmentAdd(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction add = fragmentManager.beginTransaction();
        if (current_fragment == null) {
            add.add(R.id.vp_content, fragment).commit();
            current_fragment = fragment;
        }
        if (current_fragment != fragment) {
            if (!fragment.isAdded()) {
                add.hide(current_fragment).add(R.id.vp_content, fragment).commit();
            } else {
                add.hide(current_fragment).show(fragment).commit();
            }
            current_fragment = fragment;
        }
    }


}
