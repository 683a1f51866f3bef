/*
 * Keeps one RetainPacket per key in a shared ConcurrentHashMap, where a newer packet with the same
 * key replaces the older one.
 */
package com.minovel.library.data;

import com.minovel.library.config.Constants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PacketManager {
    protected static final Map<String, RetainPacket> mRetainPackets = new ConcurrentHashMap<>();


    public static void feedback() {
    }

    public static void putTcpPacket(String mac, RetainPacket retainPacket) {


        // The default key is the dash-free MAC, then the command number in decimal, then the
        // second command.
        String key = mac.replaceAll("-", "") + retainPacket.getCmd() + retainPacket.getSecondCmd();
        // These five commands are keyed by the command alone, so only one of each is held whatever
        // the MAC.
        if (retainPacket.getCmd() == Constants.Command.CmdInit.getCmd() || retainPacket.getCmd() == Constants.Command.CmdReg.getCmd() || retainPacket.getCmd() == Constants.Command.CmdReToken.getCmd()
                || retainPacket.getCmd() == Constants.Command.CmdBeat.getCmd() || retainPacket.getCmd() == Constants.Command.CmdDataAddDeviceAp.getCmd())        //这些命令直接使用命令字作为key
            key = retainPacket.getCmd() + "";
        mRetainPackets.put(key, retainPacket);
    }

    /**
     * 获取所有缓存的数据包
     *
     * @return
     */
    public static Map<String, RetainPacket> getAllCachedPacket() {
        // Returns the live map, not a copy.
        return mRetainPackets;
    }

    public static void removeDevicePackage() {

        // Removes every entry, the command-keyed ones included.
        mRetainPackets.clear();

    }
}
