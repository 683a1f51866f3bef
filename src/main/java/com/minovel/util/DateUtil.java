/*
 * Formats a time of day as zero-padded text.
 */
package com.minovel.util;

import java.util.Locale;

public class DateUtil {

    /** "HH:mm", e.g. 7 and 5 give "07:05". */
    public static String getTime(int hour, int minute) {
        // Locale.US keeps the digits ASCII whatever the phone's language.
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
