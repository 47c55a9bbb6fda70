// Shared part of the three image-picker stand-ins (com.huantansheng.easyphotos,
// com.luck.picture.lib, me.nereo.multi_image_selector; it stands in for no library itself): an
// invisible fragment that starts the system's document picker, removes itself when the result is
// in, and copies the picked content to files in the cache dir.
package standin;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class PickerFragment extends Fragment {

    private static final int REQUEST_PICK = 0x0e51;

    /** The folder under the cache dir that picked files are copied to; also the log tag. */
    private final String dir;

    protected PickerFragment(String dir) {
        this.dir = dir;
    }

    /** Adds this fragment to fragmentManager under tag and opens the picker for mimeType. */
    public void pick(FragmentManager fragmentManager, String tag, String mimeType, boolean multiple) {
        fragmentManager.beginTransaction().add(this, tag).commitNow();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * The picker is closed (this fragment is being removed). ok: it returned RESULT_OK with data;
     * uris: what was picked (empty when not ok).
     */
    protected abstract void onPicked(Context context, boolean ok, List<Uri> uris);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        Context context = requireContext().getApplicationContext();
        requireFragmentManager().beginTransaction().remove(this).commit();
        boolean ok = resultCode == Activity.RESULT_OK && data != null;
        List<Uri> uris = new ArrayList<>();
        if (ok) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        onPicked(context, ok, uris);
    }

    /**
     * Copies the content behind each uri, in order, until max copies are made; a uri that can't
     * be read is logged and skipped. Returns the copies' paths.
     */
    protected final List<String> copyToCache(Context context, List<Uri> uris, int max) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < uris.size() && paths.size() < max; i++) {
            try {
                paths.add(copyToCache(context, uris.get(i), i).getAbsolutePath());
            } catch (IOException e) {
                Log.e(dir, "cannot read " + uris.get(i), e);
            }
        }
        return paths;
    }

    /** Copies the content behind uri to a new file in the cache dir, keeping its name. */
    private File copyToCache(Context context, Uri uri, int index) throws IOException {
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
        File folder = new File(context.getCacheDir(), dir);
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + "_" + index + "_" + name.replace('/', '_'));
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
