package com.minovel.util;

import com.minovel.library.util.HexHelper;

/**
 * Encodes entries of a weekly program: 0506 times are an hour byte and a minute byte, 0204 times
 * one byte of quarter hours, temperatures one raw byte.
 */
public class ProgramDataUtil {

    public static String TimeInt2Hex0506(int hour, int minute) {
        // e.g. 7:05 gives "0705".
        return HexHelper.DecConvertHex(hour) + HexHelper.DecConvertHex(minute);
    }

    public static String TimeInt2Hex0204(int hour, int minute) {
        // Rounds down to the quarter hour, e.g. 7:10 gives 28, which is "1C".
        return HexHelper.DecConvertHex((hour * 60 + minute) / 15);
    }

    public static String TempInt2Hex(int raw) {
        // A negative raw value keeps one byte, e.g. -1 gives "FF".
        return HexHelper.DecConvertHex(raw & 0xFF);
    }

    /** The program text with characters start..end replaced by hex. */
    public static String ChangeProgramData(String data, int start, int end, String hex) {
        // start and end count hex characters, two per byte. hex may differ in length from the part
        // it replaces.
        return data.substring(0, start) + hex + data.substring(end);
    }
}
