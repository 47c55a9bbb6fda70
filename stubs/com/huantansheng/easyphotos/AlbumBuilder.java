// Stand-in for EasyPhotos (com.huantansheng.easyphotos), an image-picker library that is not
// served here: the builder returned by EasyPhotos.createAlbum, and the invisible fragment that
// starts the system's document picker and receives its result (standin.PickerFragment, shared
// with the other picker stand-ins).
package com.huantansheng.easyphotos;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.List;

import standin.PickerFragment;

public class AlbumBuilder {

    private final FragmentManager fragmentManager;
    private int count = 1;

    AlbumBuilder(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** The most photos that can be chosen. */
    public AlbumBuilder setCount(int selectorMaxCount) {
        this.count = selectorMaxCount;
        return this;
    }

    /** Opens the picker; callback gets the photos once the user has chosen. Nothing is called on cancel. */
    public void start(SelectCallback callback) {
        HostFragment host = new HostFragment();
        host.count = count;
        host.callback = callback;
        host.pick(fragmentManager, HostFragment.TAG, "image/*", count > 1);
    }

    /** Holds the callback while the picker is open and removes itself when the result is in. */
    public static class HostFragment extends PickerFragment {

        static final String TAG = "easyphotos_album";

        int count;
        SelectCallback callback;

        public HostFragment() {
            super("easyphotos");
        }

        @Override
        protected void onPicked(Context context, boolean ok, List<Uri> uris) {
            if (!ok) {
                return;
            }
            ArrayList<Photo> photos = new ArrayList<>();
            for (String path : copyToCache(context, uris, count)) {
                photos.add(new Photo(path));
            }
            if (!photos.isEmpty()) {
                callback.onResult(photos, false);
            }
        }
    }
}
