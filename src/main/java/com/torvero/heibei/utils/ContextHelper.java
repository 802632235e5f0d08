/*
 * Wraps one private SharedPreferences file named heibei. Reads return an empty string or 0 for a
 * missing key, so a missing value looks the same as a stored empty string or zero.
 */
package com.torvero.heibei.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store.
 */
public class ContextHelper {
    private final SharedPreferences prefs;

    public ContextHelper(Context context) {
        prefs = context.getSharedPreferences("heibei", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, while the next get already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
