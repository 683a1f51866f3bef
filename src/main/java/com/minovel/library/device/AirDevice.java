/*
 * Keeps the state of a cooling and heating panel with fan speed, valve voltages, lock and
 * backlight settings, and moves that state to and from hex text. setTypeOneData decodes the
 * runtime payload and setTypeTwoData decodes the settings payload. Both skip a six-character
 * prefix and walk a position counter through mostly two-character fields. getDataFieldTypeOne
 * writes the runtime fields back in the order that setTypeOneData reads them, so parsed values,
 * reserved bytes included, can be echoed. Temperatures pass through TmpUtils in both directions,
 * integer bytes through DataTypeConverter, and other fields stay as raw hex strings.
 */
package com.minovel.library.device;

import android.content.Context;

import com.minovel.library.util.DataTypeConverter;
import com.minovel.library.util.Log4j;
import com.minovel.library.util.TmpUtils;

public class AirDevice extends SmartDevice{

    private int outStatus;
    /**
     * Runtime status byte, read and written only through getAirStatus and setAirStatus.
     */
    private int status;
    private int alarmStatus;
    private float coolingModelTpt;
    private float hotModelTpt;

    private int coolingValveOutputVoltage;
    private int hotValveOutputVoltage;
    private String mode;
    private String curWindSpeed;
    private String curTptModel;
    private String statusProgramModel;
    private String workModel;
    /**
     * Holds the string already encoded by TmpUtils.tptToData, not a float temperature.
     */
    private String tptCalibrated;
    private String sensorType;
    private String externalSensorType;
    private boolean draughtFanStatus;
    private int draughtFanModel;
    private String coolingModelDomain;
    private String hotModelDomain;
    private String modelLimit;

    private String PIType;
    private String PValue;
    private String IValue;
    private int audioSetting;
    private String backlightTime;
    private String backlightLuminance;
    private String ledType;
    private String reserved;
    private String reserved0;
    /**
     * Tail of the settings payload, from body offset 40 to its end.
     */
    private String reservedTwo;

    public AirDevice(Context context) {
        super(context);
    }
    public AirDevice(Context context, String hexString) {
        super(context, hexString);
    }

    /**
     * Emits the body without the six-character prefix that setTypeOneData skips. Power and lock
     * become "01" or "00", temperatures go through TmpUtils.tptToData, integer fields go through
     * DecConvertHex, and string fields such as mode and wind speed are copied as stored.
     */
    @Override
    protected String getDataFieldTypeOne() {
        StringBuffer sb = new StringBuffer();
        sb.append(TmpUtils.tptToData(getInnerTpt()));                               //气温(8)
        sb.append(DataTypeConverter.DecConvertHex(getOutStatus()));            //输出状态(8)
        sb.append(DataTypeConverter.DecConvertHex(getAirStatus()));            //运行状态(8)
        sb.append(DataTypeConverter.DecConvertHex(getAlarmStatus()));          //报警状态(8)
        sb.append(DataTypeConverter.DecConvertHex(getSignalStrenth()));        //无线信号(8)
        sb.append(DataTypeConverter.DecConvertHex(getRFSignalStrenth()));      //射频信号(8)
        sb.append(DataTypeConverter.DecConvertHex(getBatteryStrenth()));       //电池电量(8)
        sb.append(DataTypeConverter.DecConvertHex(getCurrentStrength()));      //电流强度(8)
        sb.append(DataTypeConverter.DecConvertHex(getVoltage()));              //电压强度(8)
        // Battery voltage is always written as the single byte "FF" (no reading), the one byte
        // that setTypeOneData reads.
        sb.append("FF");                                                            //电池电压(8)
        sb.append(DataTypeConverter.DecConvertHex(getCoolingValveOutputVoltage())); //冷控阀输出电压(8)
        sb.append(DataTypeConverter.DecConvertHex(getHotValveOutputVoltage()));     //热控阀输出电压(8)
        // Echoes the eight characters captured at body offset 24-32 unchanged.
        sb.append(getReserved0());                                                   //保留(8)
        sb.append(getPowerOn() ? "01" : "00");                               //电源控制（01开，00关）(8)
        sb.append(TmpUtils.tptToData(getTptSetting()));                             //温度设置(8)
        sb.append(getMode());                                                        //模式(8)
        sb.append(getCurWindSpeed());                                                //风速(8)
        sb.append(getCurTptModel());                                                 //手动温控模式(8)
        sb.append(TmpUtils.tptToData(getTptProgramModel()));                //程序模式温度
        sb.append(getStatusProgramModel());                                          //程序模式状态(8)
        sb.append(TmpUtils.tptToData(getTptLowProtected()));                //低温保护(8)
        sb.append(!getLock() ? "00" : "01");                                 //锁定(8)
        sb.append(DataTypeConverter.DecConvertHex(getLanStatus()));            //局域网状态(8)
        sb.append(getSmartModel());                                                  //智能模式(8)
        // Written last, so whatever setTypeOneData collected after offset 54 comes back at the end
        // of the body.
        sb.append(getReserved());                                                    //保留
        return sb.toString();
    }



    /**
     * Drops the first six characters, then reads the body from offset 0. Each field is two
     * characters wide except reserved0, which takes eight. Fields are set one at a time as they
     * are read, so values read before any failure stay applied.
     */
    @Override
    public void setTypeOneData(String dataField){
        String bodyField = dataField.substring(6);
        int pos = 0;
        setInnerTpt(TmpUtils.DataToTpt(bodyField.substring(pos, pos + 2)));   //气温(8)   pos:0-2
        pos += 2;
        setOutStatus((int)DataTypeConverter.HexConverDec(bodyField.substring(pos, pos + 2))); //输出状态(8) pos:2-4
        pos += 2;
        setAirStatus((int)DataTypeConverter.HexConverDec(bodyField.substring(pos, pos + 2))); //运行状态(8) pos:4-6
        pos += 2;
        setAlarmStatus((int)DataTypeConverter.HexConverDec(bodyField.substring(pos, pos + 2)));         //报警状态(8)  pos:6-8
        pos += 2;
        setSignalStrenth((int)DataTypeConverter.HexConverDec(bodyField.substring(pos, pos + 2)));       //无线信号(8)  pos:8-10
        pos += 2;
        setRFSignalStrenth((int)DataTypeConverter.HexConverDec(bodyField.substring(pos, pos + 2)));     //射频信号(8)  pos:10-12
        pos += 2;
        setBatteryStrength((int)DataTypeConverter.HexConverDec(bodyField.substring(pos, pos + 2)));     //电池电量(8)  pos:12-14
        pos += 2;
        setCurrentStrength((int)DataTypeConverter.HexConverDec(bodyField.substring(pos, pos + 2)));     //电流强度(8)  pos:14-16
        pos += 2;
        setVoltage((int)DataTypeConverter.HexConverDec(bodyField.substring(pos, pos + 2)));             //电压强度(8)  pos:16-18
        pos += 2;
        String temp = bodyField.substring(pos, pos + 2);
        // Battery voltage is the one byte at pos 18; the cooling-valve byte follows it.
        int volt_now = (int) DataTypeConverter.HexConverDec(temp);
        // 0xFF ("FF") means no reading and is stored as power 0.
        if(volt_now== 0xFF){
            setPower(0);
        }else{
            setPower(volt_now);                                            //电池电压(8)  pos:18-20
        }
        pos += 2;
        setCoolingValveOutputVoltage((int)DataTypeConverter.HexConverDec(bodyField.substring(pos, pos + 2))); //冷控阀输出电压(8)  pos:20-22
        pos += 2;
        setHotValveOutputVoltage((int)DataTypeConverter.HexConverDec(bodyField.substring(pos, pos + 2)));     //热控阀输出电压(8)  pos:22-24
        pos += 2;
        setReserved0(bodyField.substring(pos, pos + 8));            //保留                                  pos:24-32
        pos += 8;
        // Short-frame exit: with a body of exactly 32 characters, power, setpoint, mode and every
        // later field keep their previous values. A body longer than 32 but shorter than 54 makes
        // a later substring throw after the earlier fields are set. A 40-character body, for
        // example, fails at offset 40.
        if(bodyField.length() == pos)
            return;
        String power_on = bodyField.substring(pos, pos + 2);
        // Only "01" switches power on; any other value, such as "02", switches it off.
        if(power_on.equals("01"))
            setPowerOn(true);
        else
            setPowerOn(false);
        pos += 2;
        setTptSetting(TmpUtils.DataToTpt(bodyField.substring(pos, pos + 2)));   //温度设置(8)       pos:34-36
        pos += 2;
        setMode(bodyField.substring(pos, pos + 2));                               //模式(8)         pos:36-38
        pos += 2;
        setCurWindSpeed(bodyField.substring(pos, pos + 2));                       //风速(8)      pos:38-40
        pos += 2;
        setCurTptModel(bodyField.substring(pos, pos + 2));                        //手动温控模式(8)     pos:40-42
        pos += 2;
        setTptProgramModel(TmpUtils.DataToTpt(bodyField.substring(pos, pos + 2))); //程序模式温度(8)      pos:42-44
        pos += 2;
        setStatusProgramModel(bodyField.substring(pos, pos + 2));                 //程序模式状态(8)  pos:44-46
        pos += 2;
        setTptLowProtected(TmpUtils.DataToTpt(bodyField.substring(pos, pos + 2))); //低温保护(8)     pos:46-48
        pos += 2;
        String lock = bodyField.substring(pos, pos + 2);                                //锁定(8)       pos:48-50
        // Lock is decided the other way round: only "00" unlocks, and any other value, such as
        // "02", locks.
        if(lock.equals("00"))
            setLock(false);
        else
            setLock(true);
        pos += 2;
        setLanStatus((int)DataTypeConverter.HexConverDec(bodyField.substring(pos, pos + 2))); //局域网状态(8) pos:50-52
        pos += 2;
        setSmartModel(bodyField.substring(pos, pos + 2));                                      //智能模式(8) pos:52-54
        pos += 2;
        // Takes everything from offset 54 to the end, which is empty when the body is exactly 54
        // characters.
        setReserved(bodyField.substring(pos));                                //保留(剩余)        pos:54-结束
    }

    /**
     * Also drops six characters first. From body offset 0, every field is two characters except
     * one skipped byte and the open-ended tail.
     */
    @Override
    public void setTypeTwoData(String dataField) {
        String bodyField = dataField.substring(6);
        int pos = 0;
        setTptCalibrated(TmpUtils.DataToTpt(bodyField.substring(pos, pos + 2)));    //气温校准(8)        pos:0-2
        pos += 2;
        setMaxTptSetting(TmpUtils.DataToTpt(bodyField.substring(pos, pos + 2)));    //气温最大设定值(8)    pos:2-4
        pos += 2;
        setMinTptSetting(TmpUtils.DataToTpt(bodyField.substring(pos, pos + 2)));    //气温最小设定值(8)    pos:4-6
        pos += 2;
        setSensorType(bodyField.substring(pos, pos + 2));                                //传感器类型(8)  pos:6-8
        pos += 2;
        setExternalSensorType(bodyField.substring(pos, pos + 2));                         //外部传感器类型(8) pos:8-10
        pos += 2;

        // The byte at 10-12 feeds two fields. "00" turns the fan status off and anything else
        // turns it on, while the same byte converted with HexConverDec becomes the fan model.
        String draughtFan = bodyField.substring(pos, pos + 2);                            //抽风机状态(8) pos:10-12
        if (draughtFan.equals("00")) {
            setDraughtFanStatus(false);
        } else {
            setDraughtFanStatus(true);
        }

        setDraughtFanModel((int)DataTypeConverter.HexConverDec(bodyField.substring(pos, pos + 2))); //抽风机模式(8) pos:10-12
        pos += 2;

        setCoolingModelDomain(bodyField.substring(pos, pos + 2));       //制冷定时模式(8)  pos:12-14
        pos += 2;
        setHotModelDomain(bodyField.substring(pos, pos + 2));           //制热定时模式(8)  pos:14-16
        pos += 2;

        setModelLimit(bodyField.substring(pos, pos + 2));               //模式限制(8)        pos:16-18
        // Advances four characters, so model limit is read from 16-18, the byte at 18-20 is passed
        // over, and work mode comes from 20-22.
        pos += 4;

        setWorkModel(bodyField.substring(pos, pos + 2));                //工作模式(8)        pos:20-22
        pos += 2;

        // These two are stored as decoded floats, unlike the calibration value, which is
        // re-encoded by its setter.
        setCoolingModelTpt(TmpUtils.DataToTpt(bodyField.substring(pos, pos + 2))); //制冷温度  pos:22-24
        pos += 2;
        setHotModelTpt(TmpUtils.DataToTpt(bodyField.substring(pos, pos + 2)));     //制热温度  pos:24-26
        pos += 2;

        setPIType(bodyField.substring(pos, pos + 2));           //PI控制类型(8)  pos:26-28
        pos += 2;
        setPValue(bodyField.substring(pos, pos + 2));           //P值(8)        pos:28-30
        pos += 2;
        setIValue(bodyField.substring(pos, pos + 2));           //I值(8)        pos:30-32
        pos += 2;

        setAudioSetting((int)DataTypeConverter.HexConverDec(bodyField.substring(pos, pos + 2))); //音频设置(8) pos:32-34
        pos += 2;
        setBacklightTime(bodyField.substring(pos, pos + 2));        //背光时间(8)       pos:34-36
        pos += 2;
        setBackLightLuminance(bodyField.substring(pos, pos + 2));   //背光亮度(8)       pos:36-38
        pos += 2;

        setLEDType(bodyField.substring(pos, pos + 2));              //LED灯类型(8)     pos:38-40
        pos += 2;

        // The tail from pos 40 onward is kept apart from the type-one tail that
        // getDataFieldTypeOne sends back.
        reservedTwo = bodyField.substring(pos);    //保留(剩余)   pos:40-结束
    }

    /**
     * 设置输出状态
     */
    public void setOutStatus(int outStatus) {
        this.outStatus = outStatus;
    }

    /**
     * 获取输出状态
     * @return
     */
    public int getOutStatus() {
        return this.outStatus;
    }

    /**
     * 设置工作状态
     */
    public void setAirStatus(int status) {
        this.status = status;
    }

    /**
     * 获取工作状态
     * @return
     */
    public int getAirStatus() {
        return this.status;
    }

    /**
     * 设置报警状态
     * @param alarmStatus
     */
    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    /**
     * 获取报警状态
     * @return
     */
    public int getAlarmStatus() {
        return this.alarmStatus;
    }

    /**
     * 设置运行模式并提交
     * @param mode
     */
    @Override
    public void changeMode(String mode) {
        setMode(mode);
        commit(null);
    }

    /**
     * 设置冷控阀输出电压
     */
    public void setCoolingValveOutputVoltage(int coolingValveOutputVoltage) {
        this.coolingValveOutputVoltage = coolingValveOutputVoltage;
    }

    /**
     * 获取冷控阀输出电压
     * @return
     */
    public int getCoolingValveOutputVoltage() {
        return this.coolingValveOutputVoltage;
    }

    /**
     * 设置热控阀输出电压
     */
    public void setHotValveOutputVoltage(int hotValveOutputVoltage) {
        this.hotValveOutputVoltage = hotValveOutputVoltage;
    }

    /**
     * 获取热控阀输出电压
     * @return
     */
    public int getHotValveOutputVoltage() {
        return this.hotValveOutputVoltage;
    }

    /**
     * 设置保留0
     * @param reserved0
     */
    public void setReserved0(String reserved0) {
        this.reserved0 = reserved0;
    }

    /**
     * 获取保留0
     * @return
     */
    public String getReserved0() {
        return reserved0;
    }

    /**
     * 设置运行模式
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * 获取运行模式
     * @return
     */
    public String getMode() {
        // Falls back to "00" until a mode is set, so getDataFieldTypeOne never appends the text
        // "null" for mode.
        if (this.mode == null){
            return "00";
        }else {
            return this.mode;
        }
    }

    /**
     * 设置当前风速
     */
    public void setCurWindSpeed(String curWindSpeed) {
        // Accepts only a two-character value. Any other length is logged and ignored, leaving the
        // previous speed in place, and a null argument throws NullPointerException. Parsing passes
        // two-character substrings, so only direct callers can hit the rejection.
        if(curWindSpeed.length() != 2) {
            Log4j.e("请输入正确的参数");
            return;
        }
        this.curWindSpeed = curWindSpeed;
    }

    /**
     * 获取当前风速
     * @return
     */
    public String getCurWindSpeed() {
        // Has no "00" fallback, unlike getMode, so it returns null until a speed has been stored.
        return this.curWindSpeed;
    }

    /**
     * 设置当前温控模式
     */
    public void setCurTptModel(String curTptModel) {
        this.curTptModel = curTptModel;
    }

    /**
     * 获取当前温控模式
     * @return
     */
    public String getCurTptModel() {
        return this.curTptModel;
    }

    /**
     * 设置程序模式状态
     */
    public void setStatusProgramModel(String statusProgramModel) {
        this.statusProgramModel = statusProgramModel;
    }

    /**
     * 获取程序模式状态
     * @return
     */
    public String getStatusProgramModel() {
        return this.statusProgramModel;
    }

    /**
     * 设置保留
     * @param reserved
     */
    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    /**
     * 获取保留
     * @return
     */
    public String getReserved() {
        return reserved;
    }

    /**
     * 设置气温校准
     * @param tptCalibrated
     */
    public void setTptCalibrated(float tptCalibrated) {
        // Encodes the float with TmpUtils.tptToData when it is set, so the getter returns that
        // encoded string and not a temperature.
        this.tptCalibrated = TmpUtils.tptToData(tptCalibrated);
    }

    /**
     * 获取气温校准
     * @return
     */
    public String getTptCalibrated() {
        // Returns "00" while no calibration has been stored.
        if(this.tptCalibrated == null) {
            return "00";
        }else {
            return this.tptCalibrated;
        }
    }

    /**
     * 设置传感器类型
     * @param sensorType
     */
    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }

    /**
     * 获取传感器类型
     * @return
     */
    public String getSensorType() {
        // Returns "00" while no sensor type has been stored.
        if(this.sensorType == null) {
            return "00";
        }else {
            return this.sensorType;
        }
    }

    /**
     * 设置外部传感器类型
     * @param externalSensorType
     */
    public void setExternalSensorType(String externalSensorType) {
        this.externalSensorType = externalSensorType;
    }

    /**
     * 获取外部传感器类型
     * @return
     */
    public String getExternalSensorType() {
        // Has no default and returns null until setTypeTwoData or a caller sets it.
        return externalSensorType;
    }

    /**
     * 设置抽风机状态
     * @param draughtFanStatus
     */
    public void setDraughtFanStatus(boolean draughtFanStatus) {
        this.draughtFanStatus = draughtFanStatus;
    }

    /**
     * 获取抽风机状态（开，关）
     * @return
     */
    public boolean getDraughtFanStatus() {
        return draughtFanStatus;
    }

    /**
     * 设置抽风机模式
     * @param draughtFanModel
     */
    public void setDraughtFanModel(int draughtFanModel) {
        // setTypeTwoData fills this from the same byte that drives the fan status.
        this.draughtFanModel = draughtFanModel;
    }

    /**
     * 获取抽风机模式
     * @return
     */
    public int getDraughtFanModel() {
        return draughtFanModel;
    }

    /**
     * 设置制冷定时模式
     * @param coolingModelDomain
     */
    public void setCoolingModelDomain(String coolingModelDomain) {
        this.coolingModelDomain = coolingModelDomain;
    }

    /**
     * 获取制冷定时模式
     * @return
     */
    public String getCoolingModelDomain() {
        return this.coolingModelDomain;
    }

    /**
     * 设置制热定时模式
     * @param hotModelDomain
     */
    public void setHotModelDomain(String hotModelDomain) {
        this.hotModelDomain = hotModelDomain;
    }

    /**
     * 获取制热定时模式
     * @return
     */
    public String getHotModelDomain() {
        return this.hotModelDomain;
    }

    /**
     * 设置模式限制
     * @param modelLimit
     */
    public void setModelLimit(String modelLimit) {
        this.modelLimit = modelLimit;
    }

    /**
     * 获取模式限制
     * @return
     */
    public String getModelLimit() {
        return this.modelLimit;
    }

    /**
     * 设置工作模式
     * @param workModel
     */
    public void setWorkModel(String workModel) {
        this.workModel = workModel;
    }

    /**
     * 获取工作模式
     * @return
     */
    public String getWorkModel() {
        return this.workModel;
    }

    /**
     * 设置制冷温度
     * @param coolingModelTpt
     */
    public void setCoolingModelTpt(float coolingModelTpt) {
        this.coolingModelTpt = coolingModelTpt;
    }
    /**
     * 获取制冷温度
     * @return
     */
    public float getCoolingModelTpt() {
        return this.coolingModelTpt;
    }

    /**
     * 设置制热温度
     * @param hotModelTpt
     */
    public void setHotModelTpt(float hotModelTpt) {
        this.hotModelTpt = hotModelTpt;
    }

    /**
     * 获取制热温度
     * @return
     */
    public float getHotModelTpt() {
        return this.hotModelTpt;
    }

    /**
     * 设置PI控制类型
     * @param PIType
     */
    public void setPIType(String PIType) {
        this.PIType = PIType;
    }

    /**
     * 获取PI控制类型
     * @return
     */
    public String getPIType() {
        return PIType;
    }

    /**
     * 设置P值
     * @param PValue
     */
    public void setPValue(String PValue) {
        this.PValue = PValue;
    }

    /**
     * 获取P值
     * @return
     */
    public String getPValue() {
        return PValue;
    }

    /**
     * 设置I值
     * @param IValue
     */
    public void setIValue(String IValue) {
        this.IValue = IValue;
    }

    /**
     * 获取I值
     * @return
     */
    public String getIValue() {
        return IValue;
    }

    /**
     * 设置音频设置
     * @param audioSetting
     */
    public void setAudioSetting(int audioSetting) {
        this.audioSetting = audioSetting;
    }

    /**
     * 获取音频设置
     * @return
     */
    public int getAudioSetting() {
        return audioSetting;
    }

    /**
     * 设置背光时间
     * @param backlightTime
     */
    public void setBacklightTime(String backlightTime) {
        this.backlightTime = backlightTime;
    }

    /**
     * 获取背光时间
     * @return
     */
    public String getBacklightTime() {
        return backlightTime;
    }

    /**
     * 设置背光亮度
     * @param backlightLuminance
     */
    public void setBackLightLuminance(String backlightLuminance) {
        this.backlightLuminance = backlightLuminance;
    }

    /**
     * 获取背光亮度
     * @return
     */
    public String getBacklightLuminance() {
        return backlightLuminance;
    }

    /**
     * 设置LED灯类型
     * @param ledType
     */
    public void setLEDType(String ledType) {
        this.ledType = ledType;
    }

    /**
     * 获取LED灯类型
     * @return
     */
    public String getLEDType() {
        return ledType;
    }
}
