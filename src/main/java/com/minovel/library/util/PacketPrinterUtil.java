/*
 * Splits hex text into two-character bytes and logs them on one line.
 */
package com.minovel.library.util;

/**
 * Logs a hex packet as space-separated bytes.
 */
public class PacketPrinterUtil {

    public static void printer(String hex) {
        StringBuilder sb = new StringBuilder();
        // An odd trailing character is dropped.
        for (int i = 0; i + 2 <= hex.length(); i += 2) {
            sb.append(hex, i, i + 2).append(' ');
        }
        Log4j.i("packet: " + sb.toString().trim());
    }
}
