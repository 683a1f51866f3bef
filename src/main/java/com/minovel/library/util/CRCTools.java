package com.minovel.library.util;

/**
 * CRC-16 (polynomial 0xA001 reflected, start 0xFFFF) of a packet body, high byte first.
 */
public class CRCTools {

    public static byte[] CRC16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            // Bytes are taken unsigned; a negative byte would otherwise set high bits of crc.
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        // High byte first. Empty data gives FF FF.
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }
}
