// Stand-in for PictureSelector 2.5/2.6 (com.luck.picture.lib), a media-picker library whose
// served versions can't be used here: the selection modes.
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** One item per pick (PostImagesActivity passes the literal 1). */
    public static final int SINGLE = 1;
    /** Up to maxSelectNum items per pick. */
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
