/*
 * Stand-in for the HiFlying SmartLink SDK (no registry serves it): a module that took the
 * Wi-Fi credentials.
 */
package com.hiflying.smartlink;

public class SmartLinkedModule {
    private final String mac;

    public SmartLinkedModule(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
