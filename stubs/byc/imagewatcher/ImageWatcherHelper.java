// Stand-in for ImageWatcherHelper (byc.imagewatcher), an image viewer library that is not served
// here. It keeps one ImageWatcher laid over the whole activity window, opens it at a tapped
// picture and closes it on back.
package byc.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImageWatcherHelper {

    private final Activity activity;
    private final ImageWatcher imageWatcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.imageWatcher = new ImageWatcher(activity);
        imageWatcher.setLoader(loader);
    }

    /** A viewer for activity whose pictures are loaded by loader. */
    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /** Shown for a picture that fails to load, when the loader gives no drawable of its own. */
    public ImageWatcherHelper setErrorImageRes(int resId) {
        imageWatcher.setErrorImageRes(resId);
        return this;
    }

    public ImageWatcherHelper setOnPictureLongPressListener(ImageWatcher.OnPictureLongPressListener listener) {
        imageWatcher.setOnPictureLongPressListener(listener);
        return this;
    }

    public ImageWatcherHelper setOnStateChangedListener(ImageWatcher.OnStateChangedListener listener) {
        imageWatcher.setOnStateChangedListener(listener);
        return this;
    }

    /**
     * Opens the viewer over the activity at clicked, one of the thumbnails in imageGroup (keyed by
     * position), with urlList the pictures to page through.
     */
    public void show(ImageView clicked, SparseArray<ImageView> imageGroup, List<Uri> urlList) {
        if (imageWatcher.getParent() == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(imageWatcher, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        imageWatcher.show(clicked, imageGroup, urlList);
    }

    /** Closes the viewer if it is open; returns true then, so the back press is used up. */
    public boolean handleBackPressed() {
        return imageWatcher.close();
    }
}
