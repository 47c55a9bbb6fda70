/*
 * Measures and empties the app's internal cache directory and, only when external storage is
 * mounted, the external cache directory, by walking each tree recursively. getTotalCacheSize sums
 * the bytes with getFolderSize and formats them with getFormatSize. clearAllCache deletes each
 * tree bottom-up with deleteContents.
 */
package com.belmevia.belmevia.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's caches: the internal cache dir and, when external storage is
 * mounted, the external one.
 */
public class DataCleanManager {

    /**
     * Total size of both caches, e.g. "0K", "512.25K", "3.4M".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir can return null; getFolderSize counts null as 0 bytes.
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * Deletes everything in both caches; the cache dirs themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // Each child is emptied before it is deleted because File.delete fails on a non-empty
        // directory. Failed deletes are ignored, so files that cannot be removed stay.
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * Returns a file's own length, or for a directory the sum over its tree; missing or unlistable
     * entries count as 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Bytes in K, M, G or T with at most two decimals; under 1K is "0K".
     */
    private static String getFormatSize(double size) {
        // Example: 3565158 bytes is 3481.6K, which is at least 1024, so it becomes 3.39999M,
        // rounds to 3.40 and is stripped to "3.4M". The loop stops at T, so larger sizes stay in
        // T.
        double kilo = size / 1024;
        if (kilo < 1) {
            return "0K";
        }
        String[] units = {"K", "M", "G", "T"};
        int unit = 0;
        double value = kilo;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Building the BigDecimal from the decimal text avoids binary-fraction digits;
        // toPlainString shows 10.00 as "10" rather than "1E+1" after stripping.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString() + units[unit];
    }
}
