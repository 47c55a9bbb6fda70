// Stand-in for multi-image-selector (me.nereo.multi_image_selector), an image-picker library that
// is not served here. It picks through the system's document picker, copies the chosen images to
// the cache dir, and hands their paths to the calling fragment's onActivityResult under
// EXTRA_RESULT.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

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
        fragment.getChildFragmentManager().beginTransaction().add(host, HostFragment.TAG).commitNow();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multi && count - host.origin.size() > 1);
        host.startActivityForResult(intent, HostFragment.REQUEST_PICK);
    }

    /**
     * Sits in the caller's child fragments while the picker is open, then passes the result on to
     * the caller (its parent fragment) and removes itself.
     */
    public static class HostFragment extends Fragment {

        static final String TAG = "multi_image_selector";
        static final int REQUEST_PICK = 0x0313;

        int requestCode;
        boolean multi;
        int count;
        ArrayList<String> origin;

        @Override
        public void onActivityResult(int code, int resultCode, Intent data) {
            super.onActivityResult(code, resultCode, data);
            if (code != REQUEST_PICK) {
                return;
            }
            Fragment caller = getParentFragment();
            Context context = requireContext().getApplicationContext();
            requireFragmentManager().beginTransaction().remove(this).commit();
            if (resultCode != Activity.RESULT_OK || data == null) {
                caller.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                return;
            }
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<String> result = multi ? origin : new ArrayList<String>();
            int max = multi ? count : 1;
            for (int i = 0; i < uris.size() && result.size() < max; i++) {
                try {
                    result.add(copyToCache(context, uris.get(i), i).getAbsolutePath());
                } catch (IOException e) {
                    Log.e(TAG, "cannot read " + uris.get(i), e);
                }
            }
            Intent resultData = new Intent();
            resultData.putStringArrayListExtra(EXTRA_RESULT, result);
            caller.onActivityResult(requestCode, Activity.RESULT_OK, resultData);
        }
    }

    /** Copies the content behind uri to a new file in the cache dir, keeping its name. */
    static File copyToCache(Context context, Uri uri, int index) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        if (name.indexOf('.') < 0) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            if (extension != null) {
                name = name + "." + extension;
            }
        }
        File dir = new File(context.getCacheDir(), "multi_image_selector");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + index + "_" + name.replace('/', '_'));
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }
}
