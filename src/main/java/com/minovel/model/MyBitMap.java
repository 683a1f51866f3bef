package com.minovel.model;

import android.graphics.Bitmap;

/**
 * A device's own icon, keyed like the device table (MAC plus slave id).
 */
public class MyBitMap {
    /**
     * Must equal the device table key, slave id included, for the icon to match.
     */
    public String deviceid;
    public Bitmap icon;

    public MyBitMap(String deviceid, Bitmap icon) {
        this.deviceid = deviceid;
        this.icon = icon;
    }
}
