/*
 * Reports the phone's IPv4 address as hex text, walking the network interfaces in the order the
 * system lists them.
 */
package com.minovel.library.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class IpUtils {

    /** The phone's first non-loopback IPv4 address as 8 hex digits, or "00000000" when none. */
    public static String getIpAddressHexString() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return HexHelper.bytesToHexString(address.getAddress());
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            Log4j.w("no network interface: " + e);
        }
        return "00000000";
    }
}
