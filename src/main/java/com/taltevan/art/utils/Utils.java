/*
 * Stateless static helpers that do not depend on each other. They show toasts, style the status
 * bar, load pictures with Glide, turn the server's time text into epoch milliseconds and then into
 * a relative label, encode a file as Base64, and tell web addresses apart from file paths.
 */
package com.taltevan.art.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers of the community screens.
 */
public class Utils {

    /**
     * The format of the server's created_at values.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static void showMessageToast(Activity activity, String sMsg) {
        Toast.makeText(activity, sMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Colours the status bar (0 = transparent, showing the screen's own top bar colour) and
     * switches its icons to dark, for the white title bars of the community screens.
     */
    public static void setStatusBar(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and the bar-background flag set, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // This call replaces all system UI flags with the light-status-bar flag alone, so any
        // other flag set earlier on the decor view is dropped.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Loads the picture at sUrl into the view with Glide; options may be null for the defaults.
     */
    public static void asyncImageLoad(String sUrl, ImageView imageView, RequestOptions options) {
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext()).load(sUrl);
        if (options != null) {
            // apply returns the builder that carries the options, which is why the result is
            // assigned back.
            builder = builder.apply(options);
        }
        builder.into(imageView);
    }

    /**
     * Converts a created_at text ("yyyy-MM-dd HH:mm:ss") to milliseconds since the epoch; null
     * when the text is not in that format.
     */
    public static Long getTimeStamp(String sTime) {
        if (sTime == null)
            return null;
        try {
            // A new formatter is made on each call because SimpleDateFormat is not safe to share
            // between threads. The text is read in the device's default time zone.
            Date date = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(sTime);
            return date.getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Tells how long ago the time was: "刚刚" under a minute, then minutes, then hours; from one
     * day on, the date itself. An unknown time (null) gives "".
     */
    public static String parseTimeToHourFromNow(Long time) {
        if (time == null)
            return "";
        // A time in the future gives a negative span and so falls into the first branch.
        long nSpan = System.currentTimeMillis() - time;
        if (nSpan < 60 * 1000L) {
            return "刚刚";
        } else if (nSpan < 60 * 60 * 1000L) {
            // Integer division rounds down. 59 minutes 59 seconds (3,599,000 ms) gives 59, while
            // 90 minutes (5,400,000 ms) falls to the next branch and gives 1 hour.
            return (nSpan / (60 * 1000L)) + "分钟前";
        } else if (nSpan < 24 * 60 * 60 * 1000L) {
            return (nSpan / (60 * 60 * 1000L)) + "小时前";
        }
        // From 24 hours on, only the day is shown, formatted in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * Reads the file at sPath and returns its bytes in Base64 (no line breaks), or null when the
     * file cannot be read.
     */
    public static String imageToBase64(String sPath) {
        if (sPath == null || sPath.length() == 0)
            return null;
        InputStream in = null;
        try {
            in = new FileInputStream(new File(sPath));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path, including after a read error. A failure to close
            // is only printed and does not change the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True for a web address (http or https); anything else is taken as a local file path.
     */
    public static boolean verifyUrl(String sUrl) {
        return sUrl != null && (sUrl.startsWith("http://") || sUrl.startsWith("https://"));
    }
}
