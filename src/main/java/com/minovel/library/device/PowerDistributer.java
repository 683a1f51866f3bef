/*
 * Models a power distributer that decodes its type-one hex string into temperature, status,
 * voltage, current, power, mode, power limit and two timing values, and encodes an outgoing string
 * in the same order. Multi-byte numbers are big-endian, with each two-character byte weighted by
 * 256 per position. After the fixed fields come six-character records, each a four-character slave
 * id and a two-character power flag. Decoding hands each flag to the matching device found through
 * DeviceManager, and encoding reads the flags back from the HeatDevice members of the owning
 * MultiSmartDevice. Type-two data is ignored.
 */
package com.minovel.library.device;

import android.content.Context;

import com.minovel.library.util.DataTypeConverter;
import com.minovel.library.util.HexHelper;
import com.minovel.library.util.Log4j;
import com.minovel.library.util.TmpUtils;

import java.util.List;

/**
 * 功率分配器
 *
 */
public class PowerDistributer extends SmartDevice {
    public PowerDistributer(Context context) {
        super(context);
        // Both constructors clear the inherited mData2Permission flag.
        mData2Permission = false;
    }

    public PowerDistributer(Context context, String mac) {
        super(context, mac);
        mData2Permission = false;
    }

    /**
     * Status and alarm are raw two-character hex from body offsets 2 and 4, echoed back verbatim
     * and null until the first frame.
     */
    private String status;
    private String alarm;
    private int config;
    /**
     * The four raw power bytes from body offsets 18 to 26, sent back in place of a re-encoded
     * power value.
     */
    private String reverse0;
    /**
     * Defaults to eight zeros, so encoding before a full frame still writes four zero bytes here.
     */
    private String reverse1 = "00000000";
    private int mode;
    private int maxPower;
    /**
     * Close and resume times are two-byte values, so the range that round-trips is 0 to 65535.
     */
    private int closeTime;
    private int resumeTime;

    @Override
    protected String getDataFieldTypeOne() {
        StringBuffer sb = new StringBuffer();
        sb.append(TmpUtils.tptToData(getInnerTpt()));
        sb.append(status);
        sb.append(alarm);
        sb.append(DataTypeConverter.DecConvertHex(getSignalStrenth()));
        // Splits voltage into high and low bytes: 2200 gives 2200/256 = 8 and 2200%256 = 152.
        int first = getVoltage() / (16 * 16);
        int second = getVoltage() % (16 * 16);
        sb.append(DataTypeConverter.DecConvertHex(first));
        sb.append(DataTypeConverter.DecConvertHex(second));
        int currentfirst = getCurrentStrength() / (16 * 16);
        int currentsecond = getCurrentStrength() % (16 * 16);
        sb.append(DataTypeConverter.DecConvertHex(currentfirst));
        sb.append(DataTypeConverter.DecConvertHex(currentsecond));
        sb.append(HexHelper.DecConvertHex(config));
        sb.append(reverse0);
        sb.append(HexHelper.DecConvertHex(mode));
        // Four bytes, high first: 300000 gives 0, 4, 147 and 224, since 4*65536 + 147*256 + 224 =
        // 300000.
        int maxpowerfirst = maxPower / (16 * 16 * 16 * 16 * 16 * 16);
        int maxpowersecond = maxPower % (16 * 16 * 16 * 16 * 16 * 16) / 65536;
        int maxpowerthird = maxPower % 65536 / 256;
        int maxpowerfourth = maxPower % 256;
        sb.append(HexHelper.DecConvertHex(maxpowerfirst));
        sb.append(HexHelper.DecConvertHex(maxpowersecond));
        sb.append(HexHelper.DecConvertHex(maxpowerthird));
        sb.append(HexHelper.DecConvertHex(maxpowerfourth));
        // Same two-byte split: 600 gives 2 and 88.
        int closetimefirst = closeTime / 256;
        int closetimesecond = closeTime % 256;
        sb.append(HexHelper.DecConvertHex(closetimefirst));
        sb.append(HexHelper.DecConvertHex(closetimesecond));
        int resumetimefirst = resumeTime / 256;
        int resumetimesecond = resumeTime % 256;
        sb.append(HexHelper.DecConvertHex(resumetimefirst));
        sb.append(HexHelper.DecConvertHex(resumetimesecond));
        sb.append(reverse1);
        // 添加设备的从机
        MultiSmartDevice device = getMultiSmartDevice();
        // With no owning group, no slave records are appended and the output ends after reverse1.
        if (device != null) {
            List<SmartDevice> deviceList = device.getSmartDevices();
            for (SmartDevice smartDevice : deviceList) {
                // Only HeatDevice members produce records; other devices in the group are skipped.
                if (smartDevice instanceof HeatDevice) {
                    // Dashes are removed so the id fits the four-character slot that
                    // setTypeOneData reads back.
                    String slaveid = smartDevice.getDeviceEntity().getSlaveid().replace("-", "");
                    String powerflag = smartDevice.getPowerControlled();
                    sb.append(slaveid);
                    // A flag that is null or not exactly two characters is sent as FF.
                    if (powerflag != null && powerflag.length() == 2) {
                        sb.append(powerflag);
                        Log4j.e("设置功率分配器flag: " + powerflag);
                    } else {
                        sb.append("FF");
                        Log4j.e("设置功率分配器flag: " + "FF");
                    }
                }
            }
        }
        Log4j.e("设置功率分配器数据: " + sb.toString());
        return sb.toString();
    }

    @Override
    public void setTypeOneData(String value) {
        Log4j.e("功率分配器 0x01 =  " + value);
        // A 26-character body updates only the measurements; a full body needs at least 52
        // characters, and any six-character records after that are slave flags.
        value = value.substring(6, value.length());
        this.setInnerTpt(TmpUtils.DataToTpt(value.substring(0, 2)));
        status = value.substring(2, 4);
        alarm = value.substring(4, 6);
        this.setSignalStrenth((int) DataTypeConverter.HexConverDec(value.substring(6, 8)));
        String vF = value.substring(8, 10);
        String vS = value.substring(10, 12);
        // High byte first: 08 and 98 give 8*256 + 152 = 2200.
        int vI = (int) HexHelper.HexConverDec(vF) * 16 * 16 + (int) HexHelper.HexConverDec(vS);
        setVoltage(vI);
        String cF = value.substring(12, 14);
        String cS = value.substring(14, 16);
        int cI = (int) HexHelper.HexConverDec(cF) * 16 * 16 + (int) HexHelper.HexConverDec(cS);
        setCurrentStrength(cI);
        config = (int) HexHelper.HexConverDec(value.substring(16, 18));
        String Pf = value.substring(18, 20);
        String Ps = value.substring(20, 22);
        String Pt = value.substring(22, 24);
        String Pf2 = value.substring(24, 26);
        int p = (int) HexHelper.HexConverDec(Pf) * 16 * 16 * 16 * 16 * 16 * 16
                + (int) HexHelper.HexConverDec(Ps) * 16 * 16 * 16 * 16
                + (int) HexHelper.HexConverDec(Pt) * 16 * 16
                + (int) HexHelper.HexConverDec(Pf2);
        // Integer division drops the last digit: a raw 12345 is stored as 1234.
        setPower(p / 10);
        reverse0 = value.substring(18, 26);
        // A short frame keeps mode, maxPower, the times and reverse1 from the previous frame.
        if (value.length() == 26) {
            return;
        }
        mode = (int) HexHelper.HexConverDec(value.substring(26, 28));
        String M1 = value.substring(28, 30);
        String M2 = value.substring(30, 32);
        String M3 = value.substring(32, 34);
        String M4 = value.substring(34, 36);
        maxPower = (int) HexHelper.HexConverDec(M1) * 16 * 16 * 16 * 16 * 16 * 16
                + (int) HexHelper.HexConverDec(M2) * 16 * 16 * 16 * 16
                + (int) HexHelper.HexConverDec(M3) * 16 * 16
                + (int) HexHelper.HexConverDec(M4);
        String CT = value.substring(36, 38);
        String RT = value.substring(38, 40);
        closeTime = (int) HexHelper.HexConverDec(CT) * 16 * 16 + (int) HexHelper.HexConverDec(RT);
        String DR = value.substring(40, 42);
        String DP = value.substring(42, 44);
        resumeTime = (int) HexHelper.HexConverDec(DR) * 16 * 16 + (int) HexHelper.HexConverDec(DP);
        reverse1 = value.substring(44, 52);
        int s = 52;// 从第52位开始截取从机
        int l = value.length();
        // A 64-character body gives two records, at 52 to 58 and 58 to 64; a tail of under six
        // characters is ignored.
        while (l - s >= 6) {  //剩余数据至少三个字节
            // s moves forward inside the substring calls before the null check, so continue still
            // reaches the next record.
            String slaveid = value.substring(s, (s += 4));
            String slaveflag = value.substring(s, (s += 2));
            MultiSmartDevice multiDevice = getMultiSmartDevice();
            if (multiDevice == null)
                continue;
            // 根据mac和slave查找设备
            SmartDevice device = DeviceManager.getDevice(multiDevice.getDeviceEntity().getMac().replace("-", ""), slaveid);
            if (device != null) {
                device.setPowerControlled(slaveflag);
            }
        }
    }

    /**
     * Type-two frames are dropped without being stored.
     */
    @Override
    public void setTypeTwoData(String vlaue) {
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public int getConfig() {
        return config;
    }

    public void setConfig(int config) {
        this.config = config;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMaxPower() {
        return maxPower;
    }

    public void setMaxPower(int maxPower) {
        this.maxPower = maxPower;
    }

    public int getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
    }

    public int getResumeTime() {
        return resumeTime;
    }

    public void setResumeTime(int resumeTime) {
        this.resumeTime = resumeTime;
    }

    /**
     * Values of the mode byte, read at body offset 26 and written back by getDataFieldTypeOne.
     */
    public static final int MODE_T_PROI = 0;    //温度优先
    public static final int MODE_CLOSED = 255;  //全关
    public static final int MODE_P_PROI = 1;    //功率优先
    public static final int MODE_S_PROI = 2;    //安全优先
}
