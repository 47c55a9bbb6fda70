/*
 * Downloads a URL through Glide and returns the resulting local file, with one helper for each of
 * two Glide request styles; each call blocks on the request future and yields null when anything
 * in the chain throws.
 */
package com.taltevan.art.library.widget.PictureSelector;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * 获取glide缓存后的file对象
 *
 */
public class ImageCacheUtils {
    //glide版本4
    public static File getCacheFileTo4x(final Context context, final String url) {
        try {
            FutureTarget<File> future = Glide.with(context)
                    .downloadOnly()
                    .load(url)
                    .submit();
            // get() waits for the download to complete; any failure, including one raised by get
            // itself, lands in the catch below.
            return future.get();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    //glide版本3
    public static File getCacheFileTo3x(final Context context, final String url) {
        try {
            // The request uses SIZE_ORIGINAL on both axes, so the unscaled source is fetched
            // rather than a resized copy.
            FutureTarget<File> future = Glide.with(context)
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            return future.get();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
