/*
 * Fills a Banner carousel with the image URLs of a list of Adv objects and loads each slide
 * through Glide. The constructor finds the Banner in the row view, and show() configures it and
 * starts it.
 */
package com.taltevan.art.community.row;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taltevan.art.community.R;
import com.taltevan.art.model.Adv;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RowBanner {

    public Banner oBanner;

    public RowBanner(View itemView) {
        oBanner = (Banner) itemView.findViewById(R.id.banner);
    }

    public void show(ArrayList<Adv> advList){
        //放图片地址的集合
        List<String> list_path=new ArrayList<>();

        //得到广告图片的地址
        for (int i = 0; i < advList.size(); i++) {
            // URLs are collected in list order, so slide order follows advList; an empty list
            // gives a banner with no images.
            list_path.add(advList.get(i).getImgurl());
        }
        //设置广告轮播
        oBanner.setDelayTime(4000);
        oBanner.setImages(list_path);
        oBanner.setImageLoader(new GlideImageLoader());
        oBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        // start() is called only after the images, loader and style are set, so the banner is
        // built with this setup.
        oBanner.start();
    }

    //自定义的图片加载器
    public class GlideImageLoader extends ImageLoader {
        /**
         * The banner calls this for each entry of list_path. The application context keeps the
         * Glide request from being tied to one Activity.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            //加载网络图片
            Glide.with(context.getApplicationContext()).load(path).into(imageView);
        }
    }
}
