/*
 * Supplies the picture selector with a local file path for a remote image by delegating to the
 * Glide 4 download helper in ImageCacheUtils, handed out as a single lazily created instance.
 */
package com.taltevan.art.library.widget.PictureSelector;

import android.content.Context;

import com.luck.picture.lib.engine.CacheResourcesEngine;

import java.io.File;

/**
 * 图片缓存逻辑（提供缓存原图的路径）
 *
 */
public class GlideCacheEngine implements CacheResourcesEngine {

    /**
     * Blocks until Glide's download finishes, then returns the absolute path of the downloaded
     * file, or an empty string when the helper returns null.
     */
    @Override
    public String onCachePath(Context context, String url) {
        //glide 3x利用ImageCacheUtils，另写一个3x的方法getCacheFileTo3x
        if (GLIDE_VERSION == 4) {
            File cacheFile = ImageCacheUtils.getCacheFileTo4x(context, url);
            return cacheFile != null ? cacheFile.getAbsolutePath() :"";
        }
        return "";
    }

    private static final int GLIDE_VERSION = 4;
    private GlideCacheEngine() {
    }

    private static GlideCacheEngine instance;

    /**
     * The instance is created on the first call inside a class-level lock, and null is re-checked
     * there so two racing callers still build only one.
     */
    public static GlideCacheEngine createCacheEngine() {
        if (null == instance) {
            synchronized (GlideCacheEngine.class) {
                if (null == instance) {
                    instance = new GlideCacheEngine();
                }
            }
        }
        return instance;
    }
}
