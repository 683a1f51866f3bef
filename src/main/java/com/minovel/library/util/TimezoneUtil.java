package com.minovel.library.util;

import java.util.TimeZone;

public class TimezoneUtil {

    /** The phone's zone in whole hours from UTC. */
    public static int getCurTimeZone() {
        // The raw offset leaves out daylight saving; half-hour zones truncate toward zero, e.g.
        // +5:30 gives 5.
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    /** The phone's zone as one hex byte as the device reads it: -5 is "FB". */
    public static String getTimeZone() {
        return HexHelper.DecConvertHex(getCurTimeZone() & 0xFF);
    }
}
