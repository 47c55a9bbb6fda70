/*
 * Adapts Glide to the viewer's loader interface. load starts one Glide request for the URI and
 * passes Glide's start, ready and failure events one to one to the LoadCallback, on the thread
 * Glide calls them on, which is the main thread.
 */
package com.taltevan.art.library.widget.ImageWatcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import byc.imagewatcher.ImageWatcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the full-size pictures of the picture viewer (ImageWatcher) with Glide, and hands each
 * step (started, ready, failed) to the viewer's callback.
 */
public class GlideImageLoader implements ImageWatcher.Loader {

    @Override
    public void load(Context context, Uri uri, final ImageWatcher.LoadCallback lc) {
        // A CustomTarget built without a size asks Glide for the picture at its original size
        // rather than a view's size. The request follows the lifecycle of the given context.
        Glide.with(context).load(uri).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                lc.onResourceReady(resource);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                lc.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                lc.onLoadFailed(errorDrawable);
            }

            // Clearing is not passed on, so the viewer hears only about start, ready and failure.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
