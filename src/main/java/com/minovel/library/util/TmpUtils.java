package com.minovel.library.util;

/**
 * A temperature is one byte in half-degree steps from -20 degrees: raw / 2 - 20.
 */
public class TmpUtils {

    public static float DataToTpt(String hexByte) {
        // e.g. "32" is 50, giving 5.0 degrees.
        return HexHelper.HexConverDec(hexByte) / 2f - 20;
    }

    public static String tptToData(float tpt) {
        // Rounded to the nearest half degree, e.g. 21.5 gives 83, which is "53".
        return HexHelper.DecConvertHex(Math.round((tpt + 20) * 2) & 0xFF);
    }
}
