// Stand-in for PictureSelector 2.5/2.6 (com.luck.picture.lib), a media-picker library whose
// served versions can't be used here: the kinds of media openGallery can offer.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }
}
