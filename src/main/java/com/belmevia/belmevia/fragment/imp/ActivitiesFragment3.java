/*
 * Hosts a two-label header over the R.id.orders container and swaps child fragments into it with
 * hide and show instead of replace, so a fragment added once keeps its state. initData puts
 * ActivitiesFragment4 at index 0 of list and shows it. The personage click recolours the labels,
 * shows its underline bar and switches back to that same entry. current_fragment records which
 * child is visible and drives every switch.
 */
package com.belmevia.belmevia.fragment.imp;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.BastFragment;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesFragment3 extends BastFragment implements View.OnClickListener {


    @ViewInject(R.id.personage)
    private TextView personage;
    @ViewInject(R.id.merchant)
    private TextView merchant;
    @ViewInject(R.id.person_set_return)
    private RelativeLayout order_back;
    @ViewInject(R.id.personage_bar)
    private TextView personageBar;
    @ViewInject(R.id.merchant_bar)
    private TextView merchantBar;
    /**
     * Child fragments by tab position; only index 0 is filled, in initData.
     */
    private List<Fragment> list = new ArrayList<>();
    /**
     * Fragment now visible in R.id.orders, null until the first startFragmentAdd call.
     */
    private Fragment current_fragment;
    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_orderstatus2, null);
        ViewUtils.inject(this,view);
        // Closes the base class's dialog as soon as the view is built.
        dialog.dismiss();
        return view;
    }

    @Override
    protected void initData() {
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"),Color.parseColor("#33000000"));
         order_back.setOnClickListener(this);
         personage.setOnClickListener(this);
         list.add(new ActivitiesFragment4());
         // On this first call current_fragment is null, so the fragment is added without hiding
         // anything.
         startFragmentAdd(list.get(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.person_set_return:
                activity.finish();
                break;
            case R.id.personage:
                personage.setTextColor(Color.RED);
                merchant.setTextColor(Color.BLACK);
                personageBar.setVisibility(View.VISIBLE);
                merchantBar.setVisibility(View.GONE);
                startFragmentAdd(list.get(0));
                break;
            case R.id.merchant:
                merchant.setTextColor(Color.RED);
                personage.setTextColor(Color.BLACK);
                personageBar.setVisibility(View.GONE);
                merchantBar.setVisibility(View.VISIBLE);
                startFragmentAdd(list.get(1));
                break;
        }
    }

    /**
     * 动态添加Fragment
     * @param targetFragment 需要添加的Fragment
     */
    private void startFragmentAdd(Fragment targetFragment){
        // Worked case: the first call with F4 adds it and sets current_fragment to F4, so the
        // second check sees the same fragment and does nothing. A later call with F4 only begins a
        // transaction that is never committed. A different target hides F4 and is then either
        // added or, if already added, shown.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        //初始默认显示第一个
        if (current_fragment == null) {
            transaction.add(R.id.orders, targetFragment).commit();
            current_fragment = targetFragment;
        }
        //替换
        if (current_fragment != targetFragment) {
            //先判断此fragment是否已经添加了
            if (!targetFragment.isAdded()) {
                // isAdded decides between add and show, so a fragment is never added to the
                // container twice.
                transaction.hide(current_fragment).add(R.id.orders, targetFragment).commit();
            }else {
                transaction.hide(current_fragment).show(targetFragment).commit();
            }
            current_fragment = targetFragment;
        }
    }
}
