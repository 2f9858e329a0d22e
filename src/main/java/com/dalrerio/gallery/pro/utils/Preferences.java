/*
 * Stores strings and booleans in the default shared preferences reached through App.mContext, so
 * it works only after App.onCreate has run.
 */
package com.dalrerio.gallery.pro.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalrerio.gallery.pro.App;

/**
 * Writes to the app's default shared preferences.
 */
public class Preferences {

    private static SharedPreferences get() {
        return PreferenceManager.getDefaultSharedPreferences(App.mContext);
    }

    /**
     * apply() updates memory at once and saves to disk in the background.
     */
    public static void setString(String key, String value) {
        get().edit().putString(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        get().edit().putBoolean(key, value).apply();
    }
}
