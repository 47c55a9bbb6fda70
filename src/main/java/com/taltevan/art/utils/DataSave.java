/*
 * Saves a JSON array as text under a key and reads it back by parsing, so the value outlives a
 * restart of the app.
 */
package com.taltevan.art.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Small JSON store on the app's shared preferences (file "community"), one value per key.
 */
public class DataSave {
    private SharedPreferences oPreferences;

    public DataSave(Context context) {
        oPreferences = context.getSharedPreferences("community", Context.MODE_PRIVATE);
    }

    public void SaveJson(JSONArray arr, String key) {
        // apply() updates the in-memory preferences at once and writes the file in the background.
        // A later save under the same key replaces the earlier one.
        oPreferences.edit().putString(key, arr.toString()).apply();
    }

    /**
     * Returns null when nothing was saved under key.
     */
    public JSONArray LoadArrayJson(String key) {
        String sJson = oPreferences.getString(key, null);
        if (sJson == null)
            return null;
        try {
            return new JSONArray(sJson);
        } catch (JSONException e) {
            return null;
        }
    }
}
