// Stand-in for PictureSelector 2.5/2.6 (com.luck.picture.lib), a media-picker library whose
// served versions can't be used here: the options chain of openGallery, and the invisible fragment
// that starts the system's document picker and receives its result (standin.PickerFragment,
// shared with the other picker stand-ins).
package com.luck.picture.lib;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CacheResourcesEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import standin.PickerFragment;

/**
 * The options that shape the result are kept: selectionMode, maxSelectNum, minSelectNum,
 * isReturnEmpty and enableCrop. The rest set up the library's own screens (engines, theme, grid,
 * preview, camera, crop and compress screens), which the system picker has no part of, so they
 * are taken and not used.
 */
public class PictureSelectionModel {

    /** Ids of picked media, unique within the process (callers key their uploads by them). */
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    private final FragmentActivity activity;
    private final int chooseMode;
    private int selectionMode = PictureConfig.MULTIPLE;
    private int maxSelectNum = 9;
    private int minSelectNum = 0;
    private boolean returnEmpty;
    private boolean enableCrop;

    PictureSelectionModel(FragmentActivity activity, int chooseMode) {
        this.activity = activity;
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        return this;
    }

    /** themeStyleId: a style resource such as R.style.picture_default_style. */
    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel isWeChatStyle(boolean isWeChatStyle) {
        return this;
    }

    public PictureSelectionModel loadCacheResourcesCallback(CacheResourcesEngine engine) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** A pick with fewer items counts as cancelled. */
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    /** true: a pick that yields nothing still calls onResult, with an empty list. */
    public PictureSelectionModel isReturnEmpty(boolean returnEmpty) {
        this.returnEmpty = returnEmpty;
        return this;
    }

    public PictureSelectionModel setRequestedOrientation(int requestedOrientation) {
        return this;
    }

    /** PictureConfig.SINGLE (one item) or MULTIPLE (up to maxSelectNum). */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    /**
     * There is no crop screen: with crop on, the whole image is the crop, and getCutPath gives the
     * chosen file.
     */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel compress(boolean isCompress) {
        return this;
    }

    public PictureSelectionModel compressQuality(int compressQuality) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hideBottomControls) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        return this;
    }

    public PictureSelectionModel isDragFrame(boolean isDragFrame) {
        return this;
    }

    public PictureSelectionModel cutOutQuality(int cutOutQuality) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int size) {
        return this;
    }

    /** Opens the system picker; listener gets the chosen media, or onCancel. */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        HostFragment host = new HostFragment();
        host.max = selectionMode == PictureConfig.SINGLE ? 1 : maxSelectNum;
        host.min = minSelectNum;
        host.returnEmpty = returnEmpty;
        host.enableCrop = enableCrop;
        host.listener = listener;
        // The system picker knows only "one" or "many", so the count limits are applied after the
        // pick; PictureSelector's own grid instead stops the user from choosing more than
        // maxSelectNum.
        host.pick(activity.getSupportFragmentManager(), HostFragment.TAG,
                chooseMode == PictureMimeType.ofVideo() ? "video/*" : "image/*", host.max > 1);
    }

    /** Holds the listener while the picker is open and removes itself when the result is in. */
    public static class HostFragment extends PickerFragment {

        static final String TAG = "picture_selector";

        int max;
        int min;
        boolean returnEmpty;
        boolean enableCrop;
        OnResultCallbackListener<LocalMedia> listener;

        public HostFragment() {
            super(TAG);
        }

        @Override
        protected void onPicked(Context context, boolean ok, List<Uri> uris) {
            List<LocalMedia> result = new ArrayList<>();
            for (String path : copyToCache(context, uris, max)) {
                // Ids come from this process-wide counter, whereas the library fills LocalMedia
                // ids from the media store's rows.
                LocalMedia media = new LocalMedia(NEXT_ID.incrementAndGet(), path);
                if (enableCrop) {
                    media.setCutPath(path);
                }
                result.add(media);
            }
            if (result.size() < min || (result.isEmpty() && !returnEmpty)) {
                listener.onCancel();
            } else {
                listener.onResult(result);
            }
        }
    }
}
