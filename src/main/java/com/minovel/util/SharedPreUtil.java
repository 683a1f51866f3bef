/*
 * Reads and writes booleans, ints and strings in the private preferences file bvf_settings,
 * fetching it by name on every call.
 */
package com.minovel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, one preferences file.
 */
public class SharedPreUtil {
    private static final String NAME = "bvf_settings";

    /**
     * Android keeps one preferences instance per file name, so each call here gets the same
     * object.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        // commit blocks until the value is written.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getIntValue(Context context, String key, int defValue) {
        // The getters throw ClassCastException when the key holds a value of another type.
        return prefs(context).getInt(key, defValue);
    }

    public static void putIntValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }
}
