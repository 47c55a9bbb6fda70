/*
 * Pages a product's image URLs in a ViewPager, one image per page. instantiateItem inflates a
 * page, starts a Picasso load for the URL at that position, adds the page to the container and
 * returns the view itself as the page key. destroyItem removes that same view, and
 * isViewFromObject compares by identity because the key and the view are one object.
 */
package com.belmevia.belmevia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.belmevia.belmevia.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 商品详情页的适配器
 */
public class ParticularsAdapter extends PagerAdapter {
    private List<String> list;
    private Activity activity;

    public ParticularsAdapter(List<String> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view = View.inflate(activity, R.layout.particulars_vp_item, null);
        ImageView particulars_iv = (ImageView) view.findViewById(R.id.particulars_vp_iv);
        /**
         * 赋值图片
         */
        Picasso.with(activity).load(list.get(position)).fit().into(particulars_iv);
        // PagerAdapter expects instantiateItem to add the page to the container itself.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
