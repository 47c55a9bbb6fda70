// Stand-in for EasyPhotos (com.huantansheng.easyphotos), an image-picker library that is not
// served here: the builder returned by EasyPhotos.createAlbum, and the invisible fragment that
// starts the system's document picker and receives its result.
package com.huantansheng.easyphotos;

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
import androidx.fragment.app.FragmentManager;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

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
        fragmentManager.beginTransaction().add(host, HostFragment.TAG).commitNow();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        host.startActivityForResult(intent, HostFragment.REQUEST_PICK);
    }

    /** Holds the callback while the picker is open and removes itself when the result is in. */
    public static class HostFragment extends Fragment {

        static final String TAG = "easyphotos_album";
        static final int REQUEST_PICK = 0x0e51;

        int count;
        SelectCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_PICK) {
                return;
            }
            Context context = requireContext().getApplicationContext();
            requireFragmentManager().beginTransaction().remove(this).commit();
            if (resultCode != Activity.RESULT_OK || data == null) {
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
            ArrayList<Photo> photos = new ArrayList<>();
            for (int i = 0; i < uris.size() && photos.size() < count; i++) {
                try {
                    photos.add(new Photo(copyToCache(context, uris.get(i), i).getAbsolutePath()));
                } catch (IOException e) {
                    Log.e(TAG, "cannot read " + uris.get(i), e);
                }
            }
            if (!photos.isEmpty()) {
                callback.onResult(photos, false);
            }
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
        File dir = new File(context.getCacheDir(), "easyphotos");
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
