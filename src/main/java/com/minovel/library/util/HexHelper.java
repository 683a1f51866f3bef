package com.minovel.library.util;

/**
 * Hex text helpers; hex text is upper case, two digits per byte.
 */
public class HexHelper {

    /** Non-negative number as hex padded to whole bytes: 0x2 gives "02", 20260 gives "4F24". */
    public static String DecConvertHex(int value) {
        String hex = Integer.toHexString(value).toUpperCase();
        // A negative value comes out as 8 digits of two's complement, e.g. -1 gives "FFFFFFFF".
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    public static long HexConverDec(String hex) {
        // e.g. "FFFFFFFF" gives 4294967295. Text that is not hex throws NumberFormatException.
        return Long.parseLong(hex, 16);
    }

    public static byte[] hexStringToBytes(String hex) {
        // An odd trailing digit is ignored.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // The cast wraps values above 127, so "FF" becomes the byte -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHexString(byte[] bytes) {
        return bytesToHexString(bytes, bytes.length);
    }

    /**
     * length must not exceed bytes.length.
     */
    static String bytesToHexString(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            // The byte is printed as its unsigned value in two upper-case digits.
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /** At least two hex digits, so callers can take the low byte as the last two. */
    public static String intToHex(int value) {
        return DecConvertHex(value);
    }
}
