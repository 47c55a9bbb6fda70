// Stand-in for ImageLoader of banner 1.4 (com.youth.banner.loader), a carousel library that is
// not served here. The app's subclass shows one item of the banner's list in an image view.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows path, one item of the list given to Banner.setImages, in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view each page shows its image in. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
