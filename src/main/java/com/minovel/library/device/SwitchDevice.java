/*
 * Holds the state of one switch-type heater and moves its instruction frames (types zero, one, two
 * and seven) in and out as hex strings. Each setTypeXData call stores the incoming frame, mostly
 * after dropping a six-character prefix, and decodes some fields into the class's own state. The
 * matching getDataFieldTypeX returns the stored payload for sending back, so each setter must run
 * before its getter. Only the type-one getter rebuilds its payload, writing the current power flag
 * into it. The remaining members are plain holders for heater type, mode, per-mode temperatures,
 * alarm, window and heating flags that other code reads and writes.
 */
package com.minovel.library.device;

import android.content.Context;
import android.util.Log;

import com.minovel.library.util.Log4j;
import com.minovel.library.util.TmpUtils;

public class SwitchDevice extends SmartDevice {

    /**
     * Type-two payload without its six-character prefix, returned unchanged by
     * getDataFieldTypeTwo.
     */
    private String typetwodata;
    private String typesevendata;
    /**
     * Kept exactly as passed to setTypeZeroData, prefix included, unlike the other three payloads.
     */
    private String typezerodata;
    /**
     * Type-one payload without its six-character prefix; characters 28 to 30 hold the power status
     * that getDataFieldTypeOne rewrites.
     */
    private String typeonedata;//状态


    public enum HeatType {
        WATER, ELEC,
        COMMON//普通默认
    }

    //取暖器的类型
    public HeatType heatType = HeatType.COMMON;
    /**************************0指令****************************************************/
    //设备中存储的外部温度值
    private float externalTpt;
    //设备中存储的设备超温保护值
    private float tptHightProtected;
    //校验温度
    private float tptCalibrated;
    //外部传感器类型
    private String externalSensorType;
    //0指令字段2
    private String reserved0;

    //0指令和2指令中字段2
    private String reserved01;

    //0指令和2指令中字段5
    private String reserved02;

    //普通传感器还是地暖传感器
    private String sensorType;

    //手动模式下舒适模式存储的温度
    private float tptComfortableMode = 0;
    //手动模式下节能模式存储的温度
    private float tptSaveEnergyMode = 0;
    //手动模式下经济模式存储的温度
    private float tptEnomicMode = 0;
    //手动模式下程序模式存储的温度
    private float tptProgramMode = 0;
    //手动模式下娱乐模式存储的温度
    private float tptEntertainmentMode = 0;
    //手动模式存储的模式
    protected String manualOrCustom = "0";

    /**
     * Returns the value stored by setManualOrCustomMode, "0" until that is called.
     */
    public String getManualOrAutoMode(){
        return manualOrCustom;
    };

    public void setManualOrCustomMode(String manualOrCustom){
        this.manualOrCustom = manualOrCustom;
    }


    //获取设备类型
    public HeatType getHeatType() {
        return heatType;
    }

    public void setHeatType(HeatType heatType) {
        this.heatType = heatType;
    }

    /**************************1指令***************************************************/
    //目前是否在加热
    private boolean IsHeating;
    //开关窗
    private boolean isWindowsOpen;
    //就绪
    private boolean isHeatingReady;


    public boolean isIsHeating() {
        return IsHeating;
    }

    public void setIsHeating(boolean isHeating) {
        IsHeating = isHeating;
    }

    /**************************2指令***************************************************/
    //设备中存储的模式
    protected String mode = "0";


    public SwitchDevice(Context context, String mac) {
        super(context, mac);

    }

    public SwitchDevice(Context context) {
        super(context);
    }

    private int alarmStatus;// 这里是存储的最终例出错误类型

    public void setAlarmStatus(int alarmStatus){
        this.alarmStatus = alarmStatus;
    }
    public int getAlarmStatus(){
        return alarmStatus;
    }

    //设置窗户状态
    public void setWindowsStatus(boolean status) {
        this.isWindowsOpen = status;
    }
    //返回窗户状态，开or关
    public boolean getWindowsStatus() {
        return this.isWindowsOpen;
    }

    public void setReadyHeat(boolean status) {
        this.isHeatingReady = status;
    }

    /**
     * 根据状态来加热，开还是关
     */
    public boolean getReadyHeat() {
        return this.isHeatingReady;
    }
    //切换模式
    @Override
    public void changeMode(String mode){
        // The new mode is stored before commit(null) runs, so commit already sees it through
        // getMode.
        setMode(mode);
        commit(null);//修改模式
    }
    /**
     * Needs setTypeOneData to have stored a payload of at least 30 characters first; otherwise the
     * substring calls fail.
     */
    @Override
    protected String getDataFieldTypeOne() {
       // Keeps characters 0 to 27 and 30 onward and puts "01" or "00" from getPowerOn between
       // them, so the length is unchanged; for example, with power on, a stored pair "00" at 28 to
       // 30 comes back as "01".
       String nitemp = typeonedata.substring(0, 28);
       String powerOn = getPowerOn() ? "01" : "00";

       String end = typeonedata.substring(30, typeonedata.length());
       return nitemp + powerOn + end;

    }

    @Override
    protected String getDataFieldTypeTwo() {
        return  typetwodata;
    }

    @Override
    protected String getDataFieldTypeZero() {
        return typezerodata;
    }

    @Override
    protected String getDataFieldTypeSeven() {
        return typesevendata;
    }
    /**
     * Drops the first six characters, so the frame must have at least six.
     */
    @Override
    public void setTypeSevenData(String typesevendata) {
        this.typesevendata = typesevendata.substring(6);
    }
    /**
     * Stores the frame as given, without removing any prefix.
     */
    @Override
    public void setTypeZeroData(String typezerodata) {
        Log4j.e("ColdHeat-setTypeZeroData");
        this.typezerodata = typezerodata;
    }

    /**
     * Drops the six-character prefix, then reads the power pair at 28 to 30 of what is left, so
     * the frame needs at least 36 characters.
     */
    @Override
    public void setTypeOneData(String typeonedata) {
        Log.e("setTypeOneData",getDeviceEntity().getSlaveid()+" = "+typeonedata);
        this.typeonedata = typeonedata.substring(6);
        //状态
        String reservedOne = this.typeonedata.substring(28, 30);
        // Only "01" turns power on; "00" or any other pair turns it off.
        if (reservedOne.equals("01")) {
            setPowerOn(true);
        } else {
            setPowerOn(false);
        }


    }

    /**
     * Stores the frame without its six-character prefix and decodes the fields that follow it; the
     * substring offsets below are on the raw frame, so 6 to 8 is the first pair of the stored
     * payload.
     */
    @Override
    public void setTypeTwoData(String typetwodata) {
        this.typetwodata = typetwodata.substring(6, typetwodata.length());
        //此处为温度校验
        float tptCalibarated = TmpUtils.DataToTpt(typetwodata.substring(6, 8));
        setTptCalibrated(tptCalibarated);
        //此处为最高温度
        float MaxTmp = TmpUtils.DataToTpt(typetwodata.substring(8, 10));
        setMaxTptSetting(MaxTmp);
        //此处为最低温度
        float MinTmp = TmpUtils.DataToTpt(typetwodata.substring(10, 12));
        setMinTptSetting(MinTmp);
        //普通传感器还是地暖传感器
        String sensorType = typetwodata.substring(12, 14);

        setSensorType(sensorType);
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

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }




    public void setComfortableModeTpt(float tptComfortableMode) {
        this.tptComfortableMode = tptComfortableMode;
    }

    public float getComfortableModeTpt() {
        return tptComfortableMode;
    }

    /**
     * The outside-mode accessors read and write tptEnomicMode; no separate outside-mode field
     * exists.
     */
    public void setOutsideModeTpt(float tptOutsideMode) {
        this.tptEnomicMode = tptOutsideMode;
    }

    public float getOutsideModeTpt() {
        return tptEnomicMode;
    }

    public void setEntertainmentModeTpt(float tptEntertainmentMode) {
        this.tptEntertainmentMode = tptEntertainmentMode;
    }

    public float getEntertainmentModeTpt() {
        return tptEntertainmentMode;
    }

    public void setSaveEnergyModeTpt(float tptSaveEnergyMode) {
        this.tptSaveEnergyMode = tptSaveEnergyMode;
    }

    public float getSaveEnergyModeTpt() {
        return tptSaveEnergyMode;
    }


    public void setProgramModeTpt(float tptProgramMode) {
        this.tptProgramMode = tptProgramMode;
    }

    public float getProgramModeTpt() {
        return tptProgramMode;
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
     * Returns only reserved01, the value given to setReserved01.
     */
    public String getReserved() {

        return reserved01;
    }

    private int ModeCheack;

    public void setModeCheack(int cheak){
        this.ModeCheack =cheak;
    }

    private String ModeData;

    public void setModeData(String illustrate){
        this.ModeData =illustrate;
    }
    public String getModeData(){ return ModeData;
    }

    public int getModeCheack(){
        return ModeCheack;
    }

    private String smartMode;
    //返回的智能模式
    public void setSmartMode(String smartMode){
        this.smartMode =smartMode;
    }
    public String getSmartMode(){
      return smartMode;
    }


}
