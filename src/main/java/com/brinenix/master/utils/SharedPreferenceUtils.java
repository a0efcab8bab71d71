package com.brinenix.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's preferences file, named by
 * Constants.PreferenceConstants.SHARED_PREFERENCES_ID. A key never written, or cleared, reads as
 * "" for strings, 0 for ints and false for booleans, so callers can call equals on a string
 * without a null check.
 */
public class SharedPreferenceUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Constants.PreferenceConstants.SHARED_PREFERENCES_ID, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Removes the key, so it reads as the default again.
     */
    public static void clearPreference(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
