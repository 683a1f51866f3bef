/*
 * Keeps one process-wide registry of SmartDevice objects in a static map, keyed by a gateway
 * string joined to a slave address with its dashes removed. getDevice and getSmartDevice look
 * devices up, and putDevice and putBaseDevice add them. putBaseDevice also links a new device into
 * every MultiSmartDevice already registered with the same MAC.
 */
package com.minovel.library.device;

import com.minovel.library.util.Log4j;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceManager {
    /**
     * ConcurrentHashMap allows access from several threads and throws NullPointerException on a
     * null key or value.
     */
    protected static final Map<String, SmartDevice> DEVICE_MAP = new ConcurrentHashMap<String, SmartDevice>();

    public static SmartDevice getSmartDevice(final String entityid) {
        // Returns null when nothing is registered under entityid.
        if (DEVICE_MAP.containsKey(entityid)) {
            return DEVICE_MAP.get(entityid);
        }
        return null;
    }

    public static SmartDevice getDevice(final String gateway, final String code) {
        // Example: gateway "AB-CD" and code "00-01" give the key "ABCD0001".
        String newgateway = gateway.replace("-", "");
        String slaveid = code.replace("-", "");
        return getSmartDevice(newgateway + slaveid);
    }

    public static void putDevice(String device, final SmartDevice deviceentity, String addr_slave) {
        if (!(DEVICE_MAP.containsKey(device))) {
            String slaveid = addr_slave.replace("-", "");
            DEVICE_MAP.put(device + slaveid, deviceentity);

            Log4j.e("putDevice--mac:" + device + slaveid);
            Log4j.e("putDevice--devicemapsize:" + DEVICE_MAP.size());
        }
    }

    public static void deleteDevice(final String gateway, final String slaveid) {
        // Only the slave part has its dashes removed; the gateway is used as given.
        DEVICE_MAP.remove(gateway + slaveid.replace("-", ""));
    }

    public static void deleteAllDevice() {
        DEVICE_MAP.clear();
    }

    public static void putBaseDevice(final String gatewaykey,
                                     final SmartDevice smartDevice, String addr_slave) {
        // An entry already stored under gatewaykey is kept, but the linking below still runs.
        if (!(DEVICE_MAP.containsKey(gatewaykey))) {
            Log4j.e("putBaseDevice--addrSlave:" + addr_slave);
            DEVICE_MAP.put(gatewaykey, smartDevice);
        }
        // attach the device to every multi device sharing its mac
        if (!"0000".equals(addr_slave)) {
            // Iterating a ConcurrentHashMap key set never throws ConcurrentModificationException
            // while other threads change the map.
            for (String key : DEVICE_MAP.keySet()) {
                SmartDevice device = DEVICE_MAP.get(key);
                if (device instanceof MultiSmartDevice) {
                    MultiSmartDevice multiSmartDevice = (MultiSmartDevice) device;
                    String mac = device.getDeviceEntity().getMac();
                    String mac2 = smartDevice.getDeviceEntity().getMac();
                    // The contains check stops the same device from being added to one multi
                    // device twice.
                    boolean isAdd = multiSmartDevice.getSmartDevices().contains(smartDevice);
                    if (mac2.equals(mac)) {
                        if (!isAdd) {
                            multiSmartDevice.addSmartDevice(smartDevice);
                            smartDevice.setMultiSmartDevice(multiSmartDevice);
                            Log4j.e("!!!!!multiSmartDevice.getSmartDevices()" + multiSmartDevice.getSmartDevices().size());
                        }
                    }
                }
            }
        }
    }

    public static Map<String, SmartDevice> getAllSmartDevices() {
        // Returns the live map itself, so any change a caller makes changes the registry.
        return DEVICE_MAP;
    }
}
