package com.minovel.library.util;

import com.minovel.library.device.AbstractSmartDevice;

/**
 * Observer of one queued packet: told once when its answer arrives or when it is given up.
 */
public interface DataSendDelegate {
    void notifyTcpPacketSendSucceed(Object param);

    /**
     * ConnectService passes DeviceStatus.FAIL when it drops a packet after its last resend.
     */
    void notifyTcpPacketFailed(AbstractSmartDevice.DeviceStatus deviceStatus);
}
