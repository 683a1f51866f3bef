/*
 * Reads and writes boolean flags in a private preferences file named sdk_pf.
 */
package com.minovel.library.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PfUtil {
    private final SharedPreferences mPreferences;

    public PfUtil(Context context) {
        mPreferences = context.getSharedPreferences("sdk_pf", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // commit writes to disk before returning, so the flag is stored by the time the call ends.
        mPreferences.edit().putBoolean(key, value).commit();
    }
}
