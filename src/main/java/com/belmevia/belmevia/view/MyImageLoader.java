/*
 * Banner image loader that fetches each page's path with Glide.
 */
package com.belmevia.belmevia.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class MyImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        // Each banner page is displayed in a new RoundImageView.
        return new RoundImageView(context);
    }
}
