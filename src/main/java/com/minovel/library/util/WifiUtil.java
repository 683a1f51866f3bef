/*
 * Small helpers for Wi-Fi code: formatting an integer IPv4 address as dotted text, and comparing
 * strings so that nulls are handled.
 */
package com.minovel.library.util;

import android.text.TextUtils;

public class WifiUtil {
    /**
     * 整型ipaddress转地址
     */
    public static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt&0xff).append(".");
        sb.append((ipInt>>8)&0xff).append(".");
        sb.append((ipInt>>16)&0xff).append(".");
        sb.append((ipInt>>24)&0xff);
        return sb.toString();
    }
    
    /**
     * Two nulls count as equal; a null and a non-null string do not.
     */
    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
