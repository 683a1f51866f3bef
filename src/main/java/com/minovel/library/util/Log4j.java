/*
 * Writes messages to Android's log at error, info and warning level, all under one fixed tag.
 */
package com.minovel.library.util;

import android.util.Log;

public class Log4j {
    private static final String TAG = "bvf";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
