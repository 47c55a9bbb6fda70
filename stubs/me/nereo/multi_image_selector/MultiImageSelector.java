// Stand-in for multi-image-selector (me.nereo.multi_image_selector), an image-picker library that
// is not served here. It picks through the system's document picker, copies the chosen images to
// the cache dir, and hands their paths to the calling fragment's onActivityResult under
// EXTRA_RESULT. The picking and copying are standin.PickerFragment's, shared with the other picker
// stand-ins.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import standin.PickerFragment;

/**
 * Unlike the library, which opens its own image grid activity through
 * fragment.startActivityForResult, this adds a child fragment and calls the caller's
 * onActivityResult itself.
 */
public class MultiImageSelector {

    /** The result extra: an ArrayList<String> of image paths. */
    public static final String EXTRA_RESULT = "select_result";

    private int count = 9;
    private boolean multi = true;
    private ArrayList<String> origin;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    /** The system picker has no camera button, so this is not used. */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    /** The most images the result may hold in multi mode, the origin's included. */
    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    /** One image only; the result is that image alone. */
    public MultiImageSelector single() {
        this.multi = false;
        return this;
    }

    /** Several images; the result is the origin followed by the new ones. */
    public MultiImageSelector multi() {
        this.multi = true;
        return this;
    }

    /** The images already chosen: in multi mode they stay in the result. */
    public MultiImageSelector origin(ArrayList<String> images) {
        this.origin = images;
        return this;
    }

    /**
     * Opens the picker. fragment.onActivityResult(requestCode, ...) gets RESULT_OK with
     * EXTRA_RESULT, or RESULT_CANCELED with no data when the user backs out.
     */
    public void start(Fragment fragment, int requestCode) {
        HostFragment host = new HostFragment();
        host.requestCode = requestCode;
        host.multi = multi;
        host.count = count;
        host.origin = origin == null ? new ArrayList<String>() : new ArrayList<>(origin);
        host.pick(fragment.getChildFragmentManager(), HostFragment.TAG, "image/*",
                multi && count - host.origin.size() > 1);
    }

    /**
     * Sits in the caller's child fragments while the picker is open, then passes the result on to
     * the caller (its parent fragment) and removes itself.
     */
    public static class HostFragment extends PickerFragment {

        static final String TAG = "multi_image_selector";

        int requestCode;
        boolean multi;
        int count;
        ArrayList<String> origin;

        public HostFragment() {
            super(TAG);
        }

        @Override
        protected void onPicked(Context context, boolean ok, List<Uri> uris) {
            Fragment caller = getParentFragment();
            if (!ok) {
                caller.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                return;
            }
            // In multi mode the origin images can't be dropped here, while the library shows them
            // already ticked and lets the user untick them.
            ArrayList<String> result = multi ? origin : new ArrayList<String>();
            int max = multi ? count : 1;
            result.addAll(copyToCache(context, uris, max - result.size()));
            Intent resultData = new Intent();
            resultData.putStringArrayListExtra(EXTRA_RESULT, result);
            caller.onActivityResult(requestCode, Activity.RESULT_OK, resultData);
        }
    }
}
