package com.minovel.library.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class HardwareHelper {

    /**
     * The phone's Wi-Fi MAC as six upper-case hex pairs joined by "-"; Android's own
     * 02:00:00:00:00:00 when the system hides it.
     */
    public static String getMacAddress(Context context) {
        // Taken through the application context, so the service is not tied to an activity.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // Anything not in the 17-character aa:bb:cc:dd:ee:ff form falls back to the placeholder.
        if (mac == null || mac.length() != 17) {
            mac = "02:00:00:00:00:00";
        }
        // e.g. "02:00:00:00:00:00" gives "02-00-00-00-00-00".
        return mac.replace(":", "-").toUpperCase();
    }
}
