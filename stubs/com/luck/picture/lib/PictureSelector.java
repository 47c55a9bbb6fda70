// Stand-in for PictureSelector 2.5/2.6 (com.luck.picture.lib), a media-picker library whose
// served versions can't be used here. The gallery is the system's document picker; the chosen
// files are copied to the cache dir and handed to the OnResultCallbackListener.
package com.luck.picture.lib;

import androidx.fragment.app.FragmentActivity;

public final class PictureSelector {

    private final FragmentActivity activity;

    private PictureSelector(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The activity must hand onActivityResult on to super, which passes the picker's result to the
     * stand-in.
     */
    public static PictureSelector create(FragmentActivity activity) {
        return new PictureSelector(activity);
    }

    /** chooseMode: PictureMimeType.ofImage() or ofVideo(). */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(activity, chooseMode);
    }
}
