/*
 * Reads the system's own resources to learn whether a navigation bar is shown and how tall it is.
 */
package com.minovel.util;

import android.app.Activity;
import android.content.res.Resources;

public class ScreenUtils {

    public static boolean hasNavBar(Activity activity) {
        Resources res = activity.getResources();
        // getIdentifier returns 0 when the resource does not exist, so both methods then fall back
        // to false or 0.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
