// Stand-in for EasyPhotos (com.huantansheng.easyphotos), an image-picker library that is not
// served here: the callback that receives the chosen photos.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public interface SelectCallback {

    /**
     * Called on the main thread with the chosen photos, each copied to a file in the app's cache
     * dir. isOriginal is always false: the stand-in offers no "original image" switch.
     */
    void onResult(ArrayList<Photo> photos, boolean isOriginal);
}
