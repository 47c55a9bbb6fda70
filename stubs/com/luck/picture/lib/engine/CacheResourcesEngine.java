// Stand-in for PictureSelector 2.5/2.6 (com.luck.picture.lib), a media-picker library whose
// served versions can't be used here: the engine that finds the cached original of a remote image.
package com.luck.picture.lib.engine;

import android.content.Context;

public interface CacheResourcesEngine {

    /** Returns the local path of the cached file for url. */
    String onCachePath(Context context, String url);
}
