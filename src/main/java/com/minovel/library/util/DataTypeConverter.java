package com.minovel.library.util;

/**
 * The hex conversions under the names the device and UDP code use; same rules as HexHelper.
 */
public class DataTypeConverter {

    /**
     * Odd-length hex gets a leading zero, e.g. 10 gives "0A".
     */
    public static String DecConvertHex(int value) {
        return HexHelper.DecConvertHex(value);
    }

    /**
     * Returns a long, so eight-digit hex such as FFFFFFFF stays positive.
     */
    public static long HexConverDec(String hex) {
        return HexHelper.HexConverDec(hex);
    }

    public static String bytesToHexString(byte[] bytes) {
        return HexHelper.bytesToHexString(bytes);
    }

    /** Only the first length bytes, e.g. the part of a receive buffer that was filled. */
    public static String bytesToHexString(byte[] bytes, int length) {
        return HexHelper.bytesToHexString(bytes, length);
    }

    /**
     * Two hex digits per byte; an odd trailing digit is dropped.
     */
    public static byte[] hexStringToBytes(String hex) {
        return HexHelper.hexStringToBytes(hex);
    }
}
