package com.minovel.library.util;

import com.minovel.library.config.Config;

import java.nio.charset.StandardCharsets;

/**
 * Fields of the device set-up packets: the zone, the platform domain the device is to reach and
 * its port, as hex.
 */
public class EtopDataUtil {
    /** The domain that AddDeviceUtil.createAPAccount puts in its checksum. */
    static final String DOMAIN = "cloud1.platform.example";

    /**
     * One hex byte; negative zones come in two's complement.
     */
    public static String obtianTimezone() {
        return TimezoneUtil.getTimeZone();
    }

    public static String obtianDomain() {
        // The ASCII bytes of DOMAIN as hex, two digits per character.
        return HexHelper.bytesToHexString(DOMAIN.getBytes(StandardCharsets.US_ASCII));
    }

    public static String obtainPort() {
        // Padded to whole bytes, e.g. 8080 gives "1F90".
        return HexHelper.DecConvertHex(Config.TCP_SERVER_PORT);
    }
}
