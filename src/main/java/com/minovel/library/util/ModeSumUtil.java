package com.minovel.library.util;

/**
 * Counts the modes that are set among the mode bytes; a byte "FF" is a mode that is off.
 */
public class ModeSumUtil {

    public static int ModeCheack(String modeBytes) {
        int count = 0;
        // An odd trailing digit is ignored, e.g. "01FF02" counts 2.
        for (int i = 0; i + 2 <= modeBytes.length(); i += 2) {
            if (!modeBytes.substring(i, i + 2).equalsIgnoreCase("FF")) {
                count++;
            }
        }
        return count;
    }
}
