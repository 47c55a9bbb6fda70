/*
 * Stores and reads typed values in the private "app" preferences file through one shared
 * SharedPreferencesUtil. saveData picks the editor method from the value's runtime type, and
 * getData picks the getter from the default's type. A key must therefore be read back with a
 * default of the type it was saved with.
 */
package com.belmevia.belmevia.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings (such as the first-start flag) in the "app" preferences file, the one SpUtils
 * uses.
 */
public class MySharedPreferences {

    private static final String FILE_NAME = "app";

    /**
     * Reads and writes values by their type: Boolean, Integer, Long, Float or String.
     */
    public static class SharedPreferencesUtil {

        private static SharedPreferencesUtil instance;

        private final SharedPreferences sp;

        private SharedPreferencesUtil(Context context) {
            // The application context is kept so the singleton does not hold on to an Activity;
            // the first caller's context decides, and later contexts are ignored.
            sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }

        public static synchronized SharedPreferencesUtil getInstance(Context context) {
            if (instance == null) {
                instance = new SharedPreferencesUtil(context);
            }
            return instance;
        }

        /**
         * Stores value under key; any other type is stored as its text.
         */
        public void saveData(String key, Object value) {
            SharedPreferences.Editor editor = sp.edit();
            // Example: saveData("x", 1.5) finds no Double branch and stores the text "1.5"; a null
            // value stores the text "null".
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
            // apply updates memory at once and writes the file in the background.
            editor.apply();
        }

        /**
         * The value under key, read as the type of defValue; defValue when the key is absent.
         */
        public Object getData(String key, Object defValue) {
            // Reading a key with a default of a different type than it was saved with makes
            // SharedPreferences throw ClassCastException, for example getData("n", 0L) after
            // saveData("n", 3).
            if (defValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defValue);
            } else if (defValue instanceof Integer) {
                return sp.getInt(key, (Integer) defValue);
            } else if (defValue instanceof Long) {
                return sp.getLong(key, (Long) defValue);
            } else if (defValue instanceof Float) {
                return sp.getFloat(key, (Float) defValue);
            }
            // Any other default, such as a Double, reads a String, so getData("x", 1.5) returns
            // the text "1.5".
            return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
        }
    }
}
