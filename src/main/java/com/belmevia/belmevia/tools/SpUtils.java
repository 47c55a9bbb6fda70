/*
 * Reads and writes single values in the private preferences file named by spFileName, with one
 * get/put pair per type. Each call looks the file up again through getSharedPreferences, so the
 * class holds no state between calls. Getters without a default return "" for strings, false for
 * booleans and -1 for ints and longs. Puts write with commit, which blocks until the value is on
 * disk; its success flag is dropped.
 */
package com.belmevia.belmevia.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * description:SharedPreferences 存储
 */

public class SpUtils {

    /**
     * Every method uses this file; UserAccountNumber keeps its login keys in a separate file,
     * "user", so those values cannot be read through these methods.
     */
    private final static String spFileName = "app";

    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }


    public static Boolean getBoolean(Context context,String key){
        SharedPreferences sp= context.getSharedPreferences(spFileName,Context.MODE_PRIVATE);
        return sp.getBoolean(key,false);
    }
    /**
     * key_init is a boxed Boolean, so passing null unboxes it and throws NullPointerException;
     * putBoolean behaves the same way.
     */
    public static Boolean getBoolean(Context context,String key,Boolean key_init){
        SharedPreferences sp= context.getSharedPreferences(spFileName,Context.MODE_PRIVATE);
        return sp.getBoolean(key,key_init);
    }
    public static void putBoolean(Context context,String key,Boolean key_init){
        SharedPreferences sp=context.getSharedPreferences(spFileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putBoolean(key,key_init);
        editor.commit();

    }

    /**
     * -1 is the default for a missing key, so a stored -1 cannot be told apart from an absent key;
     * use the form with a default when -1 is a valid value.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return sp.getInt(key, -1);
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return sp.getLong(key, -1);
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }
}
