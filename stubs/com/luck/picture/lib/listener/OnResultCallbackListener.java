// Stand-in for PictureSelector 2.5/2.6 (com.luck.picture.lib), a media-picker library whose
// served versions can't be used here: the listener that gets the chosen media.
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {

    /** Called on the main thread with the chosen media. */
    void onResult(List<T> result);

    /** Called when the user backs out of the picker, or nothing chosen could be read. */
    void onCancel();
}
