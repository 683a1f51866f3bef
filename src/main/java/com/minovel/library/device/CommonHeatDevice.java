/*
 * Holds the state of a heating device and converts it to and from hex-string frames. The
 * setType*Data methods drop the first six characters of an incoming frame and slice the rest at
 * fixed two-character offsets into temperatures, status bits, signal levels and mode settings.
 * getDataFieldTypeOne walks the same fields in the same order to build the outgoing string, so the
 * parsing and building code must keep one layout. Type zero, two and seven frames are also kept as
 * raw strings for their matching getDataFieldType methods. changeMode updates the mode and then
 * commits through SmartDevice.
 */
package com.minovel.library.device;

import android.content.Context;

import com.minovel.library.util.DataTypeConverter;
import com.minovel.library.util.Log4j;
import com.minovel.library.util.ModeSumUtil;
import com.minovel.library.util.TmpUtils;

public class CommonHeatDevice extends SmartDevice {
    /**
     * Set from the lowest bit of the heating status byte in type zero and type one frames.
     */
    private boolean IsHeating;
    /**
     * Only a type one frame sets this, from payload characters 6–8; getDataFieldTypeOne writes it
     * back at the same place.
     */
    private int alarmStatus;

    public enum HeatType {
        WATER, ELEC, COMMON
    }

    /**
     * Raw two-character mode codes as received, kept alongside the parsed temperatures; "FF" in a
     * code marks an unset slot.
     */
    private String ComfortableData;
    private String EnomicData;
    private String EntertainmentData;

    private String SaveEnergyData;

    /**
     * Two-character mode code, "00" until a type one frame or changeMode sets it;
     * getDataFieldTypeOne appends it verbatim.
     */
    protected String mode = "00";
    private float externalTpt;
    private float tptHightProtected;
    private float tptCalibrated;
    private String sensorType;
    /**
     * Mode temperatures start at 0, which getDataFieldTypeOne sends as "FF", the same marker
     * setTypeOneData turns back into 0.
     */
    private float tptComfortableMode = 0;
    private float tptSaveEnergyMode = 0;
    /**
     * Read and written only through setOutsideModeTpt and getOutsideModeTpt; no accessor uses the
     * Enomic name.
     */
    private float tptEnomicMode = 0;
    private boolean isWindowsOpen;
    private String reserved0;
    /**
     * Starts empty, so getDataFieldTypeOne appends nothing for it until a long type one frame has
     * been parsed.
     */
    private String reserved01 = "";
    private String reserved02;
    private boolean isHeatingReady;
    private float tptProgramMode = 0;
    private float tptEntertainmentMode = 0;
    private int ModeCheack;
    private String ModeData;
    private String smartMode = "00";
    /**
     * Public and settable directly; every device starts as COMMON.
     */
    public HeatType heatType = HeatType.COMMON;

    /**
     * Raw status byte, as two hex characters, from the last type zero or type one frame. It stays
     * null until one arrives, and StringBuffer then appends the text null in getDataFieldTypeOne.
     */
    private String deviceHeatingData;

    public CommonHeatDevice(Context context) {
        super(context);
    }

    public CommonHeatDevice(Context context, String deviceid) {
        super(context, deviceid);
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public HeatType getHeatType() {
        return heatType;
    }

    public void setHeatType(HeatType heatType) {
        this.heatType = heatType;
    }

    public boolean isIsHeating() {
        return IsHeating;
    }

    public void setIsHeating(boolean isHeating) {
        this.IsHeating = isHeating;
    }

    @Override
    public void changeMode(String mode) {
        // The mode is stored before commit(null) from SmartDevice runs, so the commit sees the new
        // value.
        setMode(mode);
        commit(null);
    }

    @Override
    protected String getDataFieldTypeOne() {
        // Builds the outgoing status string in the same field order and at the same offsets that
        // setTypeOneData reads, so a parsed frame can be sent back out.
        StringBuffer sb = new StringBuffer();
        sb.append(TmpUtils.tptToData(getInnerTpt()));
        sb.append(TmpUtils.tptToData(getExternalTpt()));
        // heating status flag bits as last received
        sb.append(deviceHeatingData);
        sb.append(DataTypeConverter.DecConvertHex(getAlarmStatus()));
        sb.append(DataTypeConverter.DecConvertHex(getSignalStrenth()));
        sb.append(DataTypeConverter.DecConvertHex(getRFSignalStrenth()));
        sb.append(DataTypeConverter.DecConvertHex(getBatteryStrenth()));
        sb.append(DataTypeConverter.DecConvertHex(getCurrentStrength()));
        sb.append(DataTypeConverter.DecConvertHex(getVoltage()));
        // Characters 18–20, where setTypeOneData reads the high power byte, are always sent as
        // "FF"; the parsed power value is not encoded.
        sb.append("FF");
        // reserved0 fills characters 20–28 exactly as it was received.
        sb.append(getReserved0());
        sb.append(getPowerOn() ? "01" : "00");
        sb.append(TmpUtils.tptToData(getTptSetting()));
        sb.append(getMode());

        // an unset mode temperature is sent as "FF"
        if (getComfortableModeTpt() == 0) {
            sb.append("FF");
        } else {
            sb.append(TmpUtils.tptToData(getComfortableModeTpt()));
        }

        if (getSaveEnergyModeTpt() == 0) {
            sb.append("FF");
        } else {
            sb.append(TmpUtils.tptToData(getSaveEnergyModeTpt()));
        }

        if (getEntertainmentModeTpt() == 0) {
            sb.append("FF");
        } else {
            sb.append(TmpUtils.tptToData(getEntertainmentModeTpt()));
        }

        if (getOutsideModeTpt() == 0) {
            sb.append("FF");
        } else {
            sb.append(TmpUtils.tptToData(getOutsideModeTpt()));
        }

        if (getProgramModeTpt() == 0) {
            sb.append("FF");
        } else {
            sb.append(TmpUtils.tptToData(getProgramModeTpt()));
        }
        // The low and high protection temperatures follow the five mode temperatures, at 44–46 and
        // 46–48.
        sb.append(TmpUtils.tptToData(getTptLowProtected()));
        sb.append(TmpUtils.tptToData(getTptHightProtected()));
        sb.append(getLock() ? "01" : "00");
        sb.append(DataTypeConverter.DecConvertHex(getLanStatus()));
        sb.append(getSmartMode());
        // Appends whatever setTypeOneData kept from character 54 onward.
        sb.append(getReserved());
        return sb.toString();
    }

    /**
     * Stays null until setTypeTwoData runs, so getDataFieldTypeTwo returns null before then.
     */
    private String typetwodata = null;

    @Override
    protected String getDataFieldTypeTwo() {
        return typetwodata;
    }

    private String typezerodata = null;

    @Override
    public void setTypeZeroData(String data) {
        // The whole frame, header included, is kept for getDataFieldTypeZero.
        typezerodata = data;
        // Later offsets count from after the first six characters. A frame shorter than 18
        // characters makes substring throw StringIndexOutOfBoundsException.
        data = data.substring(6, data.length());
        setInnerTpt(TmpUtils.DataToTpt(data.substring(0, 2)));
        setExternalTpt(TmpUtils.DataToTpt(data.substring(2, 4)));
        deviceHeatingData = data.substring(4, 6);
        // Shares the first twelve payload characters with a type one frame but skips the alarm
        // byte at 6–8 and everything after 12.
        int heating = Integer.parseInt(deviceHeatingData, 16);
        String statusHexString = Integer.toBinaryString(heating);// 转换为二进制字符串
        // Integer.toBinaryString drops leading zeros, so padding to eight digits makes index 3
        // always bit 4 (value 16).
        while (statusHexString.length() < 8) {
            statusHexString = "0" + statusHexString;
        }
        Log4j.e("setTypeOneDataslave" + getDeviceEntity().getSlaveid()
                + " heatinghex:" + heating + "statusHexString:"
                + statusHexString);

        // The last digit is bit 0. Example: "09" gives 9, then "1001", padded to "00001001"; the
        // last digit is 1, so heating is true.
        if (statusHexString.substring(statusHexString.length() - 1,
                statusHexString.length()).equals("1")) {
            setIsHeating(true);
        } else {
            setIsHeating(false);
        }
        // Example: "10" gives 16, then "00010000"; index 3 is 1, so the window is open.
        if (statusHexString.substring(3, 4).equals("1")) {
            setWindowsStatus(true);

        } else {
            setWindowsStatus(false);
        }
        setSignalStrenth((int) DataTypeConverter.HexConverDec(data.substring(8, 10)));
        setRFSignalStrenth((int) DataTypeConverter.HexConverDec(data
                .substring(10, 12)));
    }

    private String typesevendata = null;

    /**
     * Only the part after the first six characters is kept.
     */
    @Override
    public void setTypeSevenData(String data) {
        typesevendata = data.substring(6);
    }

    @Override
    protected String getDataFieldTypeSeven() {
        return typesevendata;
    }

    @Override
    protected String getDataFieldTypeZero() {
        // Unlike the type two and type seven strings, this one still includes the six-character
        // header.
        return typezerodata;
    }

    @Override
    public void setTypeOneData(String data) {
        Log4j.e("setTypeOneData:" + getDeviceEntity().getSlaveid() + "data = " + data + "Len = " + data.length());
        data = data.substring(6);
        setInnerTpt(TmpUtils.DataToTpt(data.substring(0, 2)));
        setExternalTpt(TmpUtils.DataToTpt(data.substring(2, 4)));
        deviceHeatingData = data.substring(4, 6);
        int heating = Integer.parseInt(deviceHeatingData, 16);
        String statusHexString = Integer.toBinaryString(heating);// 转换为二进制字符串
        while (statusHexString.length() < 8) {
            statusHexString = "0" + statusHexString;
        }
        Log4j.e("setTypeOneDataslave" + getDeviceEntity().getSlaveid()
                + " heatinghex:" + heating + "statusHexString:"
                + statusHexString);

        if (statusHexString.substring(statusHexString.length() - 1,
                statusHexString.length()).equals("1")) {
            setIsHeating(true);
        } else {
            setIsHeating(false);
        }
        if (statusHexString.substring(3, 4).equals("1")) {
            setWindowsStatus(true);

        } else {
            setWindowsStatus(false);
        }

        // Alarm, signal, RF, battery, current and voltage are each one hex byte converted to an
        // int.
        setAlarmStatus((int) DataTypeConverter.HexConverDec(data.substring(6, 8)));
        setSignalStrenth((int) DataTypeConverter.HexConverDec(data.substring(8, 10)));
        String RFSignalStrenth = data.substring(10, 12);
        Log4j.e("setTypeOneData" + "slaveid:" + getDeviceEntity().getSlaveid() + "     " + "setRFSignalStrenth:" + RFSignalStrenth);
        setRFSignalStrenth((int) DataTypeConverter.HexConverDec(RFSignalStrenth));
        setBatteryStrength((int) DataTypeConverter.HexConverDec(data.substring(12, 14)));
        setCurrentStrength((int) DataTypeConverter.HexConverDec(data.substring(14, 16)));
        setVoltage((int) DataTypeConverter.HexConverDec(data.substring(16, 18)));
        String pow1 = data.substring(18, 20); // power
        String pow2 = data.substring(20, 22); // power
        // The power value is two bytes, high byte first. Example: "01" and "F4" give 1 * 256 + 244
        // = 500.
        int power = (int) DataTypeConverter.HexConverDec(pow1) * 256
                + (int) DataTypeConverter.HexConverDec(pow2);
        // "FFFF" gives 65535, which is stored as power 0.
        if (power == 65535) {
            setPower(0);
        } else {
            setPower(power);
        }
        // This span starts at 20, so its first two characters are the same ones read as pow2.
        setReserved0(data.substring(20, 28));
        // On a short payload every field after reserved0 keeps its previous value.
        if (data.length() == 28) {
            return;
        } else {
            // Only exactly "01" means on; any other code, such as "02", means off.
            if (data.substring(28, 30).equals("01")) {
                setPowerOn(true);
            } else {
                setPowerOn(false);
            }
            setTptSetting(TmpUtils.DataToTpt(data.substring(30, 32)));
            setMode(data.substring(32, 34));
            // The check value covers the eight characters 34–42, which hold the first four mode
            // codes but not the program mode code at 42–44.
            setModeCheack(ModeSumUtil.ModeCheack(data.substring(34, 42)));
            setModeData(data.substring(34, 42));
            String comfortcode = data.substring(34, 36);
            setComfortableData(comfortcode);
            if (comfortcode.equals("FF")) {
                setComfortableModeTpt(0);
            } else {
                setComfortableModeTpt(TmpUtils.DataToTpt(comfortcode));
            }
            String SaveEnergycode = data.substring(36, 38);
            setSaveEnergyData(SaveEnergycode);
            if (SaveEnergycode.equals("FF")) {
                setSaveEnergyModeTpt(0);
            } else {
                setSaveEnergyModeTpt(TmpUtils.DataToTpt(SaveEnergycode));
            }
            // The code at 38–40 is stored as Enomic data but feeds the entertainment temperature,
            // which getDataFieldTypeOne sends third, so the position survives a round trip.
            String EnomicCode = data.substring(38, 40);
            setEnomicData(EnomicCode);
            if (EnomicCode.equals("FF")) {
                setEntertainmentModeTpt(0);
            } else {
                setEntertainmentModeTpt(TmpUtils
                        .DataToTpt(EnomicCode));
            }
            // The code at 40–42 feeds the outside temperature (field tptEnomicMode), which
            // getDataFieldTypeOne sends fourth.
            String EntertainmentCode = data.substring(40, 42);
            setEntertainmentData(EntertainmentCode);
            if (EntertainmentCode.equals("FF")) {
                setOutsideModeTpt(0);
            } else {
                setOutsideModeTpt(TmpUtils.DataToTpt(EntertainmentCode));
            }
            String ProgramModeCode = data.substring(42, 44);
            setProgramModeData(ProgramModeCode);
            if (ProgramModeCode.equals("FF")) {
                setProgramModeTpt(0);
            } else {
                setProgramModeTpt(TmpUtils
                        .DataToTpt(ProgramModeCode));
            }
            setTptLowProtected(TmpUtils.DataToTpt(data.substring(44, 46)));

            setTptHightProtected(TmpUtils.DataToTpt((data.substring(46, 48))));

            // Only "00" means unlocked; any other code locks.
            if (data.substring(48, 50).equals("00")) {
                setLock(false);

            } else {
                setLock(true);
            }
            setLanStatus((int) DataTypeConverter.HexConverDec(data.substring(50, 52)));

            setSmartMode(data.substring(52, 54));

            // At exactly 54 characters this stores an empty string.
            setReserved01(data.substring(54));

        }
    }

    @Override
    public void setTypeTwoData(String data) {
        Log4j.e("setTypeTwoData:" + getDeviceEntity().getSlaveid() + "data = " + data + "Len = " + data.length());
        typetwodata = data.substring(6, data.length());
        setTptCalibrated(TmpUtils.DataToTpt(data.substring(6, 8)));
        setMaxTptSetting(TmpUtils.DataToTpt(data.substring(8, 10)));
        setMinTptSetting(TmpUtils.DataToTpt(data.substring(10, 12)));
        setSensorType(data.substring(12, 14));
    }

    public float getExternalTpt() {
        return externalTpt;
    }

    public void setExternalTpt(float externalTpt) {
        this.externalTpt = externalTpt;
    }

    public float getTptHightProtected() {
        return tptHightProtected;
    }

    public void setTptHightProtected(float tptHightProtected) {
        this.tptHightProtected = tptHightProtected;
    }

    public float getTptCalibrated() {
        return this.tptCalibrated;
    }

    public void setTptCalibrated(float tptCalibrated) {
        this.tptCalibrated = tptCalibrated;
    }

    public String getSensorType() {
        return this.sensorType;
    }

    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }

    public String getMode() {
        return this.mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setComfortableModeTpt(final float tpt) {
        this.tptComfortableMode = tpt;
    }

    public float getComfortableModeTpt() {
        return tptComfortableMode;
    }

    public void setOutsideModeTpt(final float tpt) {
        // Stores into tptEnomicMode, the field getOutsideModeTpt returns.
        this.tptEnomicMode = tpt;
    }

    public float getOutsideModeTpt() {
        return this.tptEnomicMode;
    }

    public void setEntertainmentModeTpt(final float tpt) {
        this.tptEntertainmentMode = tpt;
    }

    public float getEntertainmentModeTpt() {
        return this.tptEntertainmentMode;
    }

    public void setSaveEnergyModeTpt(final float tpt) {
        this.tptSaveEnergyMode = tpt;
    }

    public float getSaveEnergyModeTpt() {
        return this.tptSaveEnergyMode;
    }

    public void setWindowsStatus(boolean isWindowsOpen) {
        this.isWindowsOpen = isWindowsOpen;
    }

    public boolean getWindowsStatus() {
        return this.isWindowsOpen;
    }

    /**
     * No frame parser sets this flag; only this setter changes it.
     */
    public void setReadyHeat(boolean isHeatingReady) {
        this.isHeatingReady = isHeatingReady;
    }

    public boolean getReadyHeat() {
        return this.isHeatingReady;
    }

    public void setProgramModeTpt(float tptProgramMode) {
        this.tptProgramMode = tptProgramMode;
    }

    public float getProgramModeTpt() {
        return this.tptProgramMode;
    }

    public void setReserved0(String reserved0) {
        this.reserved0 = reserved0;
    }

    public String getReserved0() {
        return this.reserved0;
    }

    public void setReserved01(String reserved01) {
        this.reserved01 = reserved01;
    }

    public void setReserved02(String reserved02) {
        this.reserved02 = reserved02;
    }

    /**
     * Returns reserved01, the tail kept from a long type one frame.
     */
    public String getReserved() {
        return reserved01;
    }

    /**
     * Holds the ModeSumUtil result computed over payload characters 34–42.
     */
    public void setModeCheack(int modeCheack) {
        this.ModeCheack = modeCheack;
    }

    public void setModeData(String modeData) {
        this.ModeData = modeData;
    }

    public String getModeData() {
        return this.ModeData;
    }

    public int getModeCheack() {
        return this.ModeCheack;
    }

    public void setSmartMode(String smartMode) {
        this.smartMode = smartMode;
    }

    public String getSmartMode() {
        return this.smartMode;
    }

    @Override
    public void setComfortableData(String data) {
        this.ComfortableData = data;
    }

    @Override
    public void setSaveEnergyData(String data) {
        this.SaveEnergyData = data;
    }

    @Override
    public void setEntertainmentData(String data) {
        this.EntertainmentData = data;
    }

    @Override
    public void setEnomicData(String data) {
        this.EnomicData = data;
    }

    @Override
    public String getComfortableData() {
        return this.ComfortableData;
    }

    @Override
    public String getSaveEnergyData() {
        return this.SaveEnergyData;
    }

    @Override
    public String getEnomicData() {
        return this.EnomicData;
    }

    @Override
    public String getEntertainmentData() {
        return this.EntertainmentData;
    }

    private String ProgramModeData;

    @Override
    public String getProgramModeData() {
        return ProgramModeData;
    }

    @Override
    public void setProgramModeData(String programModeData) {
        ProgramModeData = programModeData;
    }
}
