/*
 * Collects stateless helpers used across screens: toasts and a self-dismissing popup message,
 * regex checks for URLs and phone numbers, a time comparison, Uri-to-path lookup, ListView height
 * measurement, countdown formatting, status-bar colouring and a background login check. Only
 * isSccessLogin touches shared state: it writes Constants.ISLOGIN and Constants.ISMEMBER from a
 * worker thread after the synchronous GET in HttpTools returns.
 */
package com.belmevia.belmevia.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.belmevia.belmevia.bean.AccessToken;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Response;

/**
 * Static helpers shared by the shop's screens: messages, screen starts, input checks, list
 * heights and time formats.
 */
public class Utils {

    private static final Pattern HTTP_URL = Pattern.compile("^https?://\\S+$", Pattern.CASE_INSENSITIVE);

    /**
     * Mainland mobile numbers: 11 digits starting with 13 to 19.
     */
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * How long showTextDialog's message stays up.
     */
    private static final long DIALOG_MILLIS = 1500;

    public Utils() {
    }

    /**
     * A short toast.
     */
    public static void showTextToas(Context context, String text) {
        // Needs a thread with a Looper, usually the main thread, which is why OKHttpUtils posts
        // its toasts there.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows text in a dark rounded box in the middle of parent's window; it goes away by itself
     * after a moment.
     */
    public static void showTextDialog(View parent, Context context, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setGravity(Gravity.CENTER);
        int padH = (int) (24 * density);
        int padV = (int) (14 * density);
        message.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        message.setBackground(background);

        final PopupWindow popup = new PopupWindow(message,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // parent supplies the window token, so it must already be attached to a window.
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // The dismiss is posted on parent, so it runs on the UI thread after DIALOG_MILLIS; the
        // isShowing check skips a popup that was already dismissed.
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        }, DIALOG_MILLIS);
    }

    /**
     * True for an http:// or https:// address.
     */
    public static boolean isHttpUrl(String text) {
        return text != null && HTTP_URL.matcher(text.trim()).matches();
    }

    /**
     * Starts cls with every entry of extras as a String extra.
     */
    public static void startActivity(Context context, Class<?> cls, Map<String, String> extras) {
        // extras must not be null; an empty map starts cls with no extras.
        Intent intent = new Intent(context, cls);
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.startActivity(intent);
    }

    public static boolean isChinaPhoneLegal(String phone) {
        // The match is exact, so a "+86" prefix, spaces or a twelfth digit fail; null gives false.
        return phone != null && CHINA_PHONE.matcher(phone).matches();
    }

    /**
     * True when time1 is later than time2, both as "yyyy-MM-dd HH:mm". Text that does not parse
     * gives false.
     */
    public static boolean isDateOneBigger(String time1, String time2) {
        // A new format is made per call because SimpleDateFormat is not thread-safe. parse reads
        // from the start and ignores trailing text, so any seconds after the minutes are dropped.
        // Equal times give false.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            return format.parse(time1).getTime() > format.parse(time2).getTime();
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * The file path behind a picked image: a file Uri's own path, or the file column the media
     * store keeps for a content Uri. Null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri needs no lookup.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the first row is read, and the cursor is closed afterwards; a null cursor or an
        // empty result leaves path null.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Sum of the heights of all of adapter's rows as they would be laid out in listView, without
     * dividers or padding.
     */
    public static int getListViewHeight(ListAdapter adapter, ListView listView) {
        // Before listView is laid out its width is 0, so rows are measured with no width limit and
        // wrapping text may come out shorter than on screen.
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView gets null as convertView, so every row is built anew and the cost grows with
            // the row count.
            View item = adapter.getView(i, null, listView);
            // Rows without params get MATCH_PARENT by WRAP_CONTENT, the shape of a list row.
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, heightSpec);
            total += item.getMeasuredHeight();
        }
        return total;
    }

    /**
     * Fixes listView's height to all of adapter's rows, the dividers between them and the
     * padding, so a list inside a scrolling layout shows every row.
     */
    public static void setListViewHeight(ListAdapter adapter, ListView listView) {
        int rows = adapter.getCount();
        // Example: 3 rows of 100px, a 2px divider and 8px padding top and bottom give 300 + 2*2 +
        // 16 = 320. Math.max stops an empty adapter from adding a negative divider count.
        int height = getListViewHeight(adapter, listView)
                + listView.getDividerHeight() * Math.max(rows - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        // listView must already have layout params, which means it sits inside a layout; the new
        // height applies once setLayoutParams requests a layout.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
    }

    /**
     * setListViewHeight with the adapter listView already has; nothing happens without one.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        setListViewHeight(adapter, listView);
    }

    /**
     * A count-down time: "mm:ss", or "HH:mm:ss" from one hour up.
     */
    public static String generateTime(long millis) {
        // Example: 3725000 ms is 3725 s, or 1 h 2 min 5 s, giving "01:02:05"; 65000 ms gives
        // "01:05". Milliseconds under a second are dropped, and hours do not wrap at 24.
        long totalSeconds = millis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    /**
     * Paints the status bar in the colour resource colorRes.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        // The translucent flag is cleared because it overrides the colour, and the system-bar flag
        // lets the window draw the colour; Window.setStatusBarColor exists from API 21.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Asks the gallery server whether the stored access token is still valid, on a worker
     * thread, and sets Constants.ISLOGIN and Constants.ISMEMBER from the answer (200: logged in,
     * member when the user has one; 401: logged out).
     */
    public static void isSccessLogin(final Activity activity) {
        // The token is read on the calling thread before the worker starts.
        final String token = UserAccountNumber.getAccessToken(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>();
                headers.put("access-token", token);
                // The GET runs synchronously on this thread; when it fails, HttpTools does not
                // call back and both flags keep their values.
                new HttpTools().getOKhttpCood(headers, HttpUrl.shanghai + "/api/user/info", new HttpTools.Funck2() {
                    @Override
                    public void success(Response response) {
                        try {
                            // The body can be read here because Funck2 gets the response before it
                            // is closed. Any code other than 200 or 401 leaves the flags
                            // unchanged, and ISMEMBER is updated only on 200.
                            if (response.code() == 200) {
                                Constants.ISLOGIN = true;
                                AccessToken accessToken = new Gson().fromJson(response.body().string(), AccessToken.class);
                                Constants.ISMEMBER = accessToken.getUser().getMember() != null;
                            } else if (response.code() == 401) {
                                Constants.ISLOGIN = false;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }
}
