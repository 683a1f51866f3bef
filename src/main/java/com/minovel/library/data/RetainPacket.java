/*
 * Holds one sent packet together with its target MAC, command pair, send count, last send time and
 * the delegate to notify. PacketManager stores these objects under a key built from the MAC and
 * commands.
 */
package com.minovel.library.data;

import com.minovel.library.util.DataSendDelegate;

public class RetainPacket {
    private DataSendDelegate packObserver;
    private String mac;
    private int cmd;
    /**
     * Defaults to empty so that the PacketManager key never contains "null" when this is left
     * unset.
     */
    private String secondCmd = "";

    private int countSent;
    /**
     * Starts at 0 until a send time is recorded.
     */
    private long prevSendTime = 0;

    /**
     * The array is stored and returned by reference, so a holder's changes to it show up in the
     * retained packet.
     */
    private byte[] hexPacket;

    private boolean isPushPacket;

    public boolean isPushPacket() {
        return isPushPacket;
    }

    public void setPushPacket(boolean pushPacket) {
        isPushPacket = pushPacket;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getSecondCmd() {
        return secondCmd;
    }

    public void setSecondCmd(String secondCmd) {
        this.secondCmd = secondCmd;
    }

    public int getCountSent() {
        return countSent;
    }

    public void setCountSent(int countSent) {
        this.countSent = countSent;
    }

    public long getPrevSendTime() {
        return prevSendTime;
    }

    public void setPrevSendTime(long prevSendTime) {
        this.prevSendTime = prevSendTime;
    }

    public byte[] getHexPacket() {
        return hexPacket;
    }

    public void setHexPacket(byte[] hexPacket) {
        this.hexPacket = hexPacket;
    }

    public DataSendDelegate getPackObserver() {
        return packObserver;
    }

    public void setPackObserver(DataSendDelegate packObserver) {
        this.packObserver = packObserver;
    }

}
