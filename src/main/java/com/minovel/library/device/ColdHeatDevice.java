/*
 * Models a heating/cooling controller whose state travels as strings of two-character hex bytes.
 * The setTypeZeroData, setTypeOneData, setTypeTwoData and setTypeSevenData methods take frames
 * from the device, drop a six-character header and fill the fields below. getDataFieldTypeOne
 * rebuilds a type-one body from those fields, byte for byte in the layout setTypeOneData reads, so
 * parsed values that are not changed are sent back unchanged. The other three getters return the
 * raw text cached by the matching setter. changeMode stores the new mode and then commits through
 * the superclass.
 */
package com.minovel.library.device;

import android.content.Context;
import android.util.Log;

import com.minovel.library.util.DataTypeConverter;
import com.minovel.library.util.Log4j;
import com.minovel.library.util.ModeSumUtil;
import com.minovel.library.util.TmpUtils;

public class ColdHeatDevice extends SmartDevice {

    /**
     * Read from the second byte of type-zero and type-one bodies and written back as the second
     * byte of getDataFieldTypeOne.
     */
    private float externalTpt;
    private float tptHightProtected;
    private float tptCalibrated;
    private String sensorType;


    /**
     * 模式
     */
    protected String mode = "00";

    /**
     * 手动还是自定义模式
     */
    protected String manualOrCustom = "00";


    /**
     * 舒适模式温度
     */
    private float tptComfortableMode = 0;

    /**
     * 节能模式温度
     */
    private float tptSaveEnergyMode = 0;

    /**
     * 经济模式温度
     */
    private float tptEnomicMode = 0;


    /**
     * Zero means the program temperature is not set; it is parsed from and sent as "FF" at body
     * chars 42–44.
     */
    private float tptProgramMode = 0;

    /**
     * Held only in memory: none of the frame parsers or getDataFieldTypeOne read or write this
     * value.
     */
    private float tptEntertainmentMode = 0;

    /*******
     * 只读部分---------------------------------------------------------------
     * *****
     */
    //是否处于加热状态 true/false
    private boolean IsHeating;
    /**
     * 报警状态
     */
    private int alarmStatus;
    //是否打开窗状态
    private boolean isWindowsOpen;
    //是否就绪热水
    private boolean isHeatingReady;

    /**
     * Eight hex chars from type-one body chars 20–28, appended unchanged by getDataFieldTypeOne
     * right after its "FF" byte.
     */
    private String reserved0;
    /**
     * Starts empty so that getReserved adds nothing to the built frame until a full type-one frame
     * stores everything from char 54 onward here.
     */
    private String reserved01 = "";
    private String reserved02;

    private String ModeData;

    /**
     * Computed by ModeSumUtil over the same four chars (comfort and energy-saving bytes) that are
     * kept in ModeData.
     */
    private int ModeCheack;//模式数据校验和

    /**
     * Two hex chars stored as received and echoed unchanged as byte 27 of the built type-one body.
     */
    private String smartMode = "00";

    public String getManualOrAutoMode() {
        return manualOrCustom;
    }

    public void setManualOrCustomMode(String mode) {
        this.manualOrCustom = mode;
    }

    public void setAlarmStatus(int status) {
        this.alarmStatus = status;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public ColdHeatDevice(Context context) {
        super(context);
    }

    public ColdHeatDevice(Context context, String uid) {
        super(context, uid);
    }

    /**
     * Defaults to COMMON; none of the frame parsers here change it.
     */
    public HeatType heatType = HeatType.COMMON;

    public enum HeatType {
        WATER, ELEC, COMMON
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
        IsHeating = isHeating;
    }

    //设置打开窗状态
    public void setWindowsStatus(boolean status) {
        this.isWindowsOpen = status;
    }

    //获取打开窗状态
    public boolean getWindowsStatus() {
        return isWindowsOpen;
    }

    //设置就绪热水
    public void setReadyHeat(boolean flag) {
        this.isHeatingReady = flag;
    }

    //获取就绪热水
    public boolean getReadyHeat() {
        return isHeatingReady;
    }

    //修改模式
    @Override
    public void changeMode(String mode) {
        // setMode must run before commit, or the commit would carry the previous mode.
        setMode(mode);
        commit(null);
    }

    /**
     * Cached frame text, null until the matching setter runs; typezerodata keeps the whole field
     * with its header, while the type-two and type-seven caches keep only the body after the first
     * six chars.
     */
    private String typetwodata = null;
    private String typezerodata = null;
    private String typesevendata = null;

    @Override
    protected String getDataFieldTypeSeven() {
        return typesevendata;
    }

    @Override
    protected String getDataFieldTypeOne() {
        // Char positions match setTypeOneData: temperatures 0–4, heating flag 4–6, alarm 6–8,
        // signal strengths 8–12, battery/current/voltage 12–18, then the "FF" byte and reserved0
        // filling 18–28, power 28–30, set point 30–32, mode 32–34, mode temperatures and manual
        // flag 34–44, protection limits 44–48, lock 48–50, LAN 50–52, smart mode 52–54 and the
        // reserved tail.
        StringBuffer sb = new StringBuffer();
        sb.append(TmpUtils.tptToData(getInnerTpt()));
        sb.append(TmpUtils.tptToData(getExternalTpt()));
        // Only 01 or 00 is sent here, so other status bits a device reported in this byte are not
        // kept.
        if (isIsHeating()) {
            sb.append("01");
        } else {
            sb.append("00");
        }
        sb.append(DataTypeConverter.DecConvertHex(getAlarmStatus()));

        sb.append(DataTypeConverter.DecConvertHex(getSignalStrenth()));
        sb.append(DataTypeConverter.DecConvertHex(getRFSignalStrenth()));
        sb.append(DataTypeConverter.DecConvertHex(getBatteryStrenth()));
        sb.append(DataTypeConverter.DecConvertHex(getCurrentStrength()));
        sb.append(DataTypeConverter.DecConvertHex(getVoltage()));
        // Occupies the byte setTypeOneData reads as the high byte of power, so together with the
        // eight-char reserved0 it fills chars 18–28.
        sb.append("FF");
        sb.append(getReserved0());
        sb.append(getPowerOn() ? "01" : "00");
        sb.append(TmpUtils.tptToData(getTptSetting()));
        sb.append(getMode());
        // A mode temperature of 0 is treated as "not set" and sent as "FF", so a real 0 °C cannot
        // be encoded; the same rule applies to the next three mode temperatures.
        if (getComfortableModeTpt() == 0)
            sb.append("FF");
        else
            sb.append(TmpUtils.tptToData(getComfortableModeTpt()));
        if (getSaveEnergyModeTpt() == 0)
            sb.append("FF");
        else
            sb.append(TmpUtils.tptToData(getSaveEnergyModeTpt()));
        sb.append(getManualOrAutoMode());

        if (getOutsideModeTpt() == 0)
            sb.append("FF");
        else
            sb.append(TmpUtils.tptToData(getOutsideModeTpt()));
        if (getProgramModeTpt() == 0)
            sb.append("FF");
        else
            sb.append(TmpUtils.tptToData(getProgramModeTpt()));
        sb.append(TmpUtils.tptToData(getTptLowProtected()));
        sb.append(TmpUtils.tptToData(getTptHightProtected()));
        sb.append(!getLock() ? "00" : "01");// 童锁状态
        sb.append(DataTypeConverter.DecConvertHex(getLanStatus()));// LAN status Indictor
        sb.append(getSmartMode());
        sb.append(getReserved());

        return sb.toString();
    }

    @Override
    protected String getDataFieldTypeTwo() {
        return typetwodata;
    }

    @Override
    protected String getDataFieldTypeZero() {
        return typezerodata;
    }


    @Override
    public void setTypeZeroData(String dataField) {
        Log4j.e("ColdHeat-setTypeZeroData");
        typezerodata = dataField;
        // The first six chars are a header; the temperature bytes start after it.
        String data = dataField.substring(6, dataField.length());
        setInnerTpt(TmpUtils.DataToTpt(data.substring(0, 2)));
        setExternalTpt(TmpUtils.DataToTpt(data.substring(2, 4)));
        // Only the lowest bit counts: "03" gives binary "11", so heating is on, while "02" gives
        // "10" and "00" gives "0", so heating is off.
        String mString = Integer.toBinaryString(Integer.parseInt(data.substring(4, 6), 16));
        if (mString.substring(mString.length() - 1, mString.length()).equals("1")) {
            setIsHeating(true);
        } else {
            setIsHeating(false);
        }
        // Body chars 6–8 (alarm) are not read in a type-zero frame, so alarmStatus keeps its last
        // value.
        setSignalStrenth((int) DataTypeConverter.HexConverDec(data.substring(8, 10)));
        setRFSignalStrenth((int) DataTypeConverter.HexConverDec(data.substring(10, 12)));
    }

    @Override
    public void setTypeSevenData(String dataField) {
        String data = dataField.substring(6);
        typesevendata = data;
    }

    @Override
    public void setTypeOneData(String dataField) {
        Log.e("setTypeOneData", getDeviceEntity().getSlaveid() + " = " + dataField);
        // As in type zero, the six-character header is stripped and all offsets below are within
        // the body.
        String data = dataField.substring(6);
        setInnerTpt(TmpUtils.DataToTpt(data.substring(0, 2)));
        setExternalTpt(TmpUtils.DataToTpt(data.substring(2, 4)));
        String mString = Integer.toBinaryString(Integer.parseInt(data.substring(4, 6), 16));
        String status = mString.substring(mString.length() - 1, mString.length());
        Log.e("setTypeOneData", "slaveid:" + getDeviceEntity().getSlaveid() + "     heatingstatus:" + status);
        if (status.equals("1")) {
            setIsHeating(true);
        } else {
            setIsHeating(false);
        }
        // From here on, each byte is read as an unsigned hex value, so "FF" becomes 255.
        setAlarmStatus((int) DataTypeConverter.HexConverDec(data.substring(6, 8)));
        setSignalStrenth((int) DataTypeConverter.HexConverDec(data.substring(8, 10)));
        String rfs = data.substring(10, 12);
        Log.e("setTypeOneData", "slaveid:" + getDeviceEntity().getSlaveid() + "     setRFSignalStrenth:" + rfs);
        setRFSignalStrenth((int) DataTypeConverter.HexConverDec(rfs));
        setBatteryStrength((int) DataTypeConverter.HexConverDec(data.substring(12, 14)));
        setCurrentStrength((int) DataTypeConverter.HexConverDec(data.substring(14, 16)));
        setVoltage((int) DataTypeConverter.HexConverDec(data.substring(16, 18)));
        // Two bytes, big-endian: "01","F4" gives 1 × 256 + 244 = 500, while "FF","FF" gives 65535,
        // which is stored as 0.
        int mPower = (int) DataTypeConverter.HexConverDec(data.substring(18, 20)) * 256 + (int) DataTypeConverter.HexConverDec(data.substring(20, 22));
        if (mPower == 65535) {
            setPower(0);
        } else {
            setPower(mPower);
        }
        // These chars include the low power byte read just above, so getDataFieldTypeOne can
        // restore chars 20–28 exactly.
        setReserved0(data.substring(20, 28));
        // A 28-char body holds only the status block; settings fields keep their earlier values. A
        // body longer than 28 but shorter than 54 chars makes a substring call below throw
        // StringIndexOutOfBoundsException.
        if (data.length() == 28) {
            return;
        }
        String powerStatus = data.substring(28, 30);
        if (powerStatus.equals("01")) {
            setPowerOn(true);
        } else {
            setPowerOn(false);
        }
        setTptSetting(TmpUtils.DataToTpt(data.substring(30, 32)));
        setMode(data.substring(32, 34));
        // The checksum is taken over chars 34–38 before the two temperatures there are decoded one
        // by one.
        setModeCheack(ModeSumUtil.ModeCheack(data.substring(34, 38)));
        setModeData(data.substring(34, 38));

        String tptmodeComfort = data.substring(34, 36);
        // "FF" marks a temperature as not set and is stored as 0, which getDataFieldTypeOne sends
        // back as "FF"; it must be compared in upper case.
        if (!tptmodeComfort.equals("FF")) {
            setComfortableModeTpt(TmpUtils.DataToTpt(tptmodeComfort));
        } else {
            setComfortableModeTpt(0);
        }
        String tptmodenergy = data.substring(36, 38);
        if (!tptmodenergy.equals("FF")) {
            setSaveEnergyModeTpt(TmpUtils.DataToTpt(tptmodenergy));
        } else {
            setSaveEnergyModeTpt(0);
        }
        // Chars 38–40 hold the manual/custom flag; the program temperature is read from chars
        // 42–44.
        setManualOrCustomMode(data.substring(38, 40));
        String tptPro = data.substring(42, 44);
        if (!tptPro.equals("FF")) {
            setProgramModeTpt(TmpUtils.DataToTpt(tptPro));
        } else {
            setProgramModeTpt(0);
        }

        setTptLowProtected(TmpUtils.DataToTpt(data.substring(44, 46)));
        setTptHightProtected(TmpUtils.DataToTpt(data.substring(46, 48)));
        // Any value other than "00" counts as locked, and getDataFieldTypeOne sends it back as
        // "01".
        if (data.substring(48, 50).equals("00")) {
            setLock(false);
        } else {
            setLock(true);
        }
        setLanStatus((int) DataTypeConverter.HexConverDec(data.substring(50, 52)));

        setSmartMode(data.substring(52, 54));   //获取智能模式字节

        // Takes everything after char 54, which can be empty, for any future bytes; getReserved
        // appends it to the end of the built frame.
        setReserved01(data.substring(54));       //获取备用字节
    }

    @Override
    public void setTypeTwoData(String dataField) {

        // Unlike typezerodata, only the body after the header is cached, and it is what
        // getDataFieldTypeTwo returns.
        typetwodata = dataField.substring(6, dataField.length());
        String data = typetwodata;

        /**
         * 二类数据内容域：
         * 一字节的室内探测传感器补偿温度，
         * 一字节的地暖传感器最高设定温度，
         * 一字节的地暖传感器最低设定温度，
         * 一字节的传感器类型。
         */
        setTptCalibrated(TmpUtils.DataToTpt(data.substring(0, 2)));
        // The type-two limits go to the superclass max/min set-point fields, not to the protection
        // temperatures of the type-one frame.
        setMaxTptSetting(TmpUtils.DataToTpt(data.substring(2, 4)));
        setMinTptSetting(TmpUtils.DataToTpt(data.substring(4, 6)));
        setSensorType(data.substring(6, 8));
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
        return tptCalibrated;
    }

    public void setTptCalibrated(float tptCalibrated) {
        this.tptCalibrated = tptCalibrated;
    }

    public String getSensorType() {
        return sensorType;
    }

    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }


    /**
     * 获取模式类型
     *
     * @return 模式类型
     */

    public String getMode() {
        return mode;
    }

    /**
     * 设置温度控制器模式
     *
     * @param mode 模式
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * 设置舒适模式温度
     *
     * @param tpt 摄氏温度
     */
    public void setComfortableModeTpt(float tpt) {
        this.tptComfortableMode = tpt;
    }

    /**
     * 获取舒适模式温度
     *
     * @return 摄氏温度
     */
    public float getComfortableModeTpt() {
        return this.tptComfortableMode;
    }

    /**
     * 设置外出模式温度
     *
     * @param tpt 摄氏温度
     */
    public void setOutsideModeTpt(float tpt) {
        // The outside temperature is stored in tptEnomicMode and sent at body chars 40–42, with 0
        // sent as "FF".
        this.tptEnomicMode = tpt;
    }

    /**
     * 获取外出模式温度
     *
     * @return 摄氏温度
     */
    public float getOutsideModeTpt() {
        return this.tptEnomicMode;
    }

    public void setEntertainmentModeTpt(float tpt) {
        this.tptEntertainmentMode = tpt;
    }

    public float getEntertainmentModeTpt() {
        return this.tptEntertainmentMode;
    }

    /**
     * 设置节能模式温度
     *
     * @param tpt 摄氏温度
     */
    public void setSaveEnergyModeTpt(float tpt) {
        this.tptSaveEnergyMode = tpt;
    }

    /**
     * 获取节能模式温度
     *
     * @return 摄氏温度
     */
    public float getSaveEnergyModeTpt() {
        return this.tptSaveEnergyMode;
    }

    /**
     * 设置编程模式温度
     *
     * @param tpt 摄氏温度
     */
    public void setProgramModeTpt(float tpt) {
        this.tptProgramMode = tpt;
    }

    /**
     * 获取编程模式温度
     *
     * @return 摄氏温度
     */
    public float getProgramModeTpt() {
        return this.tptProgramMode;
    }

    public void setReserved0(String reserved0) {
        this.reserved0 = reserved0;
    }

    public String getReserved0() {
        return reserved0;
    }

    public void setReserved01(String reserved01) {
        this.reserved01 = reserved01;
    }

    public void setReserved02(String reserved02) {
        this.reserved02 = reserved02;
    }

    /**
     * Returns the tail set from type-one chars 54 onward, which getDataFieldTypeOne appends last.
     */
    public String getReserved() {
        return reserved01;
    }


    /**
     * 设置模式数据校验和
     */
    public void setModeCheack(int cs) {
        this.ModeCheack = cs;
    }

    /**
     * 设置模式数据
     */
    public void setModeData(String data) {
        ModeData = data;

    }

    /**
     * 获取模式数据
     */
    public String getModeData() {
        return ModeData;

    }


    /**
     * 获取模式数据校验和
     */
    public int getModeCheack() {
        return ModeCheack;

    }


    /**
     * 设置智能模式字节
     */
    public void setSmartMode(String data) {
        // Stores the value as received, with no check of its length; getDataFieldTypeOne appends
        // it as-is, so anything other than two hex chars moves every later byte.
        smartMode = data;
    }

    /**
     * 获取智能模式字节
     */
    public String getSmartMode() {
        return smartMode;

    }

}
