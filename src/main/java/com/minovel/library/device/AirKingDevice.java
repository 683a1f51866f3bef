/*
 * Keeps the state of an engineering air panel and converts it to and from hex text in two payload
 * types. setTypeOneData drops a six-character prefix and walks a position counter through the
 * runtime fields. It stores the intake temperature both as itself and as the room temperature, and
 * it stops early on a short body. getDataFieldTypeOne writes those fields back in the same order
 * and then appends extra trailing values. setTypeTwoData and getDataFieldTypeTwo form a matching
 * pair for the temperature limits. Both constructors set the inherited mData2Permission flag.
 */
package com.minovel.library.device;

import android.content.Context;

import com.minovel.library.util.DataTypeConverter;
import com.minovel.library.util.TmpUtils;

public class AirKingDevice extends SmartDevice{

    private float getInTmp;     //进风口温度
    private String deviceStatus;
    private String alarm;
    private String reverse0;
    private String exception;
    private String reserve1;
    private String mode;
    private String windSpeed;
    private String windSwitch;
    private String reverse2;


    private String adjustTpt;
    private float maxTptCold;
    private float minTptCold;
    private float maxTptHot;
    private float minTptHot;
    private String reverse3;


    public AirKingDevice(Context context) {
        super(context);
        // The hex-string constructor sets the same flag only after super has run with the frame.
        this.mData2Permission = true;
    }

    public AirKingDevice(Context context, String hexString) {
        super(context, hexString);
        this.mData2Permission = true;
    }

    /**
     * Follows the read order of setTypeOneData up to reverse2 at 40-47. It then appends room
     * temperature, the inherited status value, the alarm string a second time and the wireless
     * signal, none of which setTypeOneData reads back.
     */
    @Override
    protected String getDataFieldTypeOne() {
        StringBuffer sb = new StringBuffer();
        sb.append(TmpUtils.tptToData(getGetInTmp()));   //进风口温度 0~1
        sb.append(getDeviceStatus());           //工作状态 2~3
        sb.append(getAlarm());                  //报警状态 4~5
        sb.append(getReverse0());               //保留1    6~17
        sb.append(getException());              //保留2    18~21
        sb.append(getReserve1());               //保留3    22-29
        sb.append(getPowerOn()?"01":"00");             //开关    30-31
        sb.append(TmpUtils.tptToData(getTptSetting()));   //温度设定值 32-33
        sb.append(getMode());                   //运行模式 34-35
        sb.append(getWindSpeed());              //风速     36-37
        sb.append(getWindSwitch());             //摆风开关 38-39
        sb.append(getReverse2());               //保留4    40-47
        sb.append(TmpUtils.tptToData(getInnerTpt()));       //室温     48-49
        sb.append(status);                                      //连接状态
        sb.append(alarm);                                       //报警状态
        sb.append(DataTypeConverter.DecConvertHex(getSignalStrenth())); //无线信号

        return sb.toString();
    }

    /**
     * Drops six characters first. Every field is two characters except reverse0 (12), exception
     * (4), reserve1 (8) and reverse2 (8).
     */
    @Override
    public void setTypeOneData(String dataField) {
        String bodyField = dataField.substring(6);

        int startIndex = 0;
        float getInTmp = TmpUtils.DataToTpt(bodyField.substring(startIndex, startIndex + 2)); //进风口温度 0~1
        setGetInTmp(getInTmp);
        // The same two characters at body 0-2 are decoded again, so intake temperature and room
        // temperature always match after a parse.
        setInnerTpt(TmpUtils.DataToTpt(bodyField.substring(startIndex, startIndex + 2)));//进风口温度同时作为室温
        startIndex += 2;

        String deviceStatus = bodyField.substring(startIndex, startIndex + 2);   //工作状态 2~3
        setDeviceStatus(deviceStatus);
        startIndex += 2;
        String alarm = bodyField.substring(startIndex, startIndex + 2);          //报警状态 4~5
        setAlarm(alarm);
        startIndex += 2;
        String reverse0 = bodyField.substring(startIndex, startIndex + 12);      //保留1  6~17
        setReverse0(reverse0);
        startIndex += 12;

        // With a body of exactly 18 characters, parsing stops after reverse0, and power, setpoint,
        // mode and wind fields keep their previous values.
        if(bodyField.length() == startIndex)
            return;

        String exception = bodyField.substring(startIndex, startIndex + 4);      //保留2  18~21
        setException(exception);
        startIndex += 4;
        String reserve1 = bodyField.substring(startIndex, startIndex + 8);       //保留3 22-29
        setReserve1(reserve1);
        startIndex += 8;

        String powerOn = bodyField.substring(startIndex, startIndex + 2);   //开关 30-31
        // Only "01" means on; any other value, such as "02", means off.
        if(powerOn.equals("01"))
            setPowerOn(true);
        else
            setPowerOn(false);

        startIndex += 2;

        setTptSetting(TmpUtils.DataToTpt(bodyField.substring(startIndex, startIndex + 2))); //温度设定值 32-33
        startIndex += 2;

        String mode = bodyField.substring(startIndex, startIndex + 2);          //运行模式 34-35
        setMode(mode);
        startIndex += 2;
        String windSpeed = bodyField.substring(startIndex, startIndex + 2);     //风速     36-37
        setWindSpeed(windSpeed);
        startIndex += 2;
        String windSwitch = bodyField.substring(startIndex, startIndex + 2);    //摆风开关 38-39
        setWindSwitch(windSwitch);
        startIndex += 2;
        // Parsing ends here at offset 48, so the room temperature and trailing values that
        // getDataFieldTypeOne appends are never read back.
        String reverse2 = bodyField.substring(startIndex, startIndex + 8);      //保留4    40-47
        setReverse2(reverse2);
    }

    /**
     * Reads from dataField offset 0 with no six-character skip, unlike setTypeOneData, and needs
     * at least 18 characters. getDataFieldTypeTwo writes the same six fields in the same order.
     */
    @Override
    public void setTypeTwoData(String dataField) {
        // Kept as the raw two characters, not decoded, so getDataFieldTypeTwo echoes it unchanged.
        setAdjustTpt(dataField.substring(0, 2));    //temperature
        setMaxTptCold(TmpUtils.DataToTpt(dataField.substring(2, 4)));
        setMinTptCold(TmpUtils.DataToTpt(dataField.substring(4, 6)));
        setMaxTptHot(TmpUtils.DataToTpt(dataField.substring(6, 8)));
        setMinTptHot(TmpUtils.DataToTpt(dataField.substring(8, 10)));
        setReverse3(dataField.substring(10, 18));
    }

    @Override
    protected String getDataFieldTypeTwo() {
        StringBuffer sb = new StringBuffer();
        sb.append(getAdjustTpt());  //0~1
        sb.append(TmpUtils.tptToData(getMaxTptCold())); //2~3
        sb.append(TmpUtils.tptToData(getMinTptCold())); //4~5
        sb.append(TmpUtils.tptToData(getMaxTptHot()));  //6~7
        sb.append(TmpUtils.tptToData(getMinTptHot()));  //8~9
        sb.append(getReverse3());   //10~17

        return sb.toString();
    }

    public float getGetInTmp() {
        return getInTmp;
    }

    public void setGetInTmp(float getInTmp) {
        this.getInTmp = getInTmp;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getReverse0() {
        return reverse0;
    }

    public void setReverse0(String reverse0) {
        this.reverse0 = reverse0;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getWindSwitch() {
        return windSwitch;
    }

    public void setWindSwitch(String windSwitch) {
        this.windSwitch = windSwitch;
    }

    public String getReverse2() {
        return reverse2;
    }

    public void setReverse2(String reverse2) {
        this.reverse2 = reverse2;
    }

    public String getAdjustTpt() {
        return adjustTpt;
    }

    public void setAdjustTpt(String adjustTpt) {
        this.adjustTpt = adjustTpt;
    }

    public float getMaxTptCold() {
        return maxTptCold;
    }

    public void setMaxTptCold(float maxTptCold) {
        this.maxTptCold = maxTptCold;
    }

    public float getMinTptCold() {
        return minTptCold;
    }

    public void setMinTptCold(float minTptCold) {
        this.minTptCold = minTptCold;
    }

    public float getMaxTptHot() {
        return maxTptHot;
    }

    public void setMaxTptHot(float maxTptHot) {
        this.maxTptHot = maxTptHot;
    }

    public float getMinTptHot() {
        return minTptHot;
    }

    public void setMinTptHot(float minTptHot) {
        this.minTptHot = minTptHot;
    }

    public String getReverse3() {
        return reverse3;
    }

    public void setReverse3(String reverse3) {
        this.reverse3 = reverse3;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Returns "00" until a mode is set, so the encoded body never carries "null" for mode.
     */
    public String getMode() {
        if (this.mode == null){
            return "00";
        }else {
            return this.mode;
        }
    }


    
}
