package com.minovel.library.util;

/**
 * Terms of the AP account checksum, each a plain sum.
 */
public class CheckCodeUtil {

    /** Sum of the unsigned bytes. */
    public static int bytes2int(byte[] bytes) {
        int sum = 0;
        for (byte b : bytes) {
            // Unsigned, so byte 0xFF adds 255, not -1.
            sum += b & 0xFF;
        }
        return sum;
    }

    /** Value of a hex number. */
    public static int hex2int(String hex) {
        // Text that is not hex, or that exceeds an int, throws NumberFormatException.
        return Integer.parseInt(hex, 16);
    }

    /** Sum of the characters' codes. */
    public static int str2char2int(String text) {
        int sum = 0;
        for (char c : text.toCharArray()) {
            // Each char adds its UTF-16 code, e.g. "AB" gives 65 + 66 = 131.
            sum += c;
        }
        return sum;
    }

    /** Sum of the bytes that hex text stands for. */
    public static int hexstr2int(String hex) {
        // e.g. "0AFF" gives 10 + 255 = 265.
        return bytes2int(HexHelper.hexStringToBytes(hex));
    }
}
