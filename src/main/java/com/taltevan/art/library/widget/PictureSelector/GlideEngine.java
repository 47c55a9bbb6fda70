/*
 * Hands out one shared instance through createGlideEngine; the private constructor keeps other
 * code from creating more.
 */
package com.taltevan.art.library.widget.PictureSelector;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * 图片加载引擎（PictureSelector 用 Glide 显示图片）
 *
 * The picker given here asks it for nothing (it shows the system's own picker), so the engine
 * has no loading method of its own.
 */
public class GlideEngine implements ImageEngine {

    private GlideEngine() {
    }

    private static GlideEngine instance;

    /**
     * Returns one shared instance, created lazily on the first call.
     */
    public static GlideEngine createGlideEngine() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }
}
