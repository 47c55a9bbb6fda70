// Stand-in for EasyPhotos (com.huantansheng.easyphotos), an image-picker library that is not
// served here. The album is the system's document picker; the chosen images are copied to the
// cache dir and handed to the SelectCallback.
package com.huantansheng.easyphotos;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {

    /**
     * Opens the album from an activity. The activity must hand onActivityResult on to super, which
     * passes the picker's result to the stand-in.
     *
     * @param showCamera the system picker has no camera button, so this is not used
     */
    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean showCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity.getSupportFragmentManager());
    }

    /**
     * Opens the album from a fragment; the result comes back through the fragment's own child
     * fragments, so the fragment needs nothing more.
     *
     * @param showCamera the system picker has no camera button, so this is not used
     */
    public static AlbumBuilder createAlbum(Fragment fragment, boolean showCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(fragment.getChildFragmentManager());
    }
}
