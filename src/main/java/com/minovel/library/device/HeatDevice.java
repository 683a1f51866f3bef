/*
 * Models a heating device whose state is read from and written to strings of two-character hex
 * fields. The setType…Data methods drop a six-character header and read each field from a fixed
 * offset. getDataFieldTypeOne writes the same fields back in the order setTypeOneData reads them,
 * so a parsed frame can be re-sent after setters change some values. Type zero, two and seven
 * strings are also kept as received and returned unchanged by the matching getDataFieldType
 * method. changeMode stores a mode and then calls the inherited commit.
 */
package com.minovel.library.device;

import android.content.Context;

import com.minovel.library.util.DataTypeConverter;
import com.minovel.library.util.ModeSumUtil;
import com.minovel.library.util.TmpUtils;

public class HeatDevice extends SmartDevice {

	// name of mode
	protected String mode = "00";
	/**
	 * Raw two-character setpoint fields as received, kept beside the parsed floats; setTypeOneData
	 * fills EnomicData from offset 38 and EntertainmentData from offset 40, the same slots it
	 * decodes into the entertainment and outside temperatures.
	 */
	private String EntertainmentData;
	private String EnomicData;
	private String SaveEnergyData ;
	private String ComfortableData;
	private String ProgramModeData;
	/**
	 * Result of ModeSumUtil.ModeCheack over body offsets 34 to 42; stored only, not written into
	 * the outgoing type-one data.
	 */
	private int ModeCheack;

	/**
	 * Parsed setpoints, where 0 means the field arrived as FF; tptEnomicMode backs the
	 * outside-mode getter and setter.
	 */
	private float tptComfortableMode = 0f;
	private float tptSaveEnergyMode = 0;
	private float tptEnomicMode = 0;
	private float tptProgramMode = 0;
	private float tptEntertainmentMode = 0;
	private String smartMode = "00";
	/**
	 * Body offsets 20 to 28 of the last type-one frame, echoed back verbatim after the FF
	 * placeholder.
	 */
	private String reserved0;
	/**
	 * Everything after body offset 54; starts empty so getReserved adds nothing until a full frame
	 * arrives.
	 */
	private String reserved01 = "";
	private String reserved02;
	/**
	 * Set from the lowest bit of the heating byte only.
	 */
	private boolean IsHeating;
	private String ModeData;


	public HeatDevice(Context context) {
		super(context);
	}

	public HeatDevice(Context context, String mac) {
		super(context, mac);
	}

	/**
	 * Decimal value of the byte at body offset 6 of type-one frames; type-zero frames leave it
	 * unchanged.
	 */
	private int alarmStatus;
	public void setAlarmStatus(int alarmStatus) {
		this.alarmStatus = alarmStatus;
	}
	public int getAlarmStatus() {
		return this.alarmStatus;
	}

	public void setIsHeating(boolean isHeating){
		IsHeating = isHeating;
	}
	public boolean isIsHeating(){
		return IsHeating;
	}
	

	/**
	 * setMode alone only changes the field; this also calls the inherited commit with a null
	 * argument right after.
	 */
	@Override
	public void changeMode(String mode) {
		setMode(mode);
		commit(null);
	}

	@Override
	protected String getDataFieldTypeOne() {
		// Field order must stay aligned with setTypeOneData, since each side finds a field only by
		// its position.
		StringBuffer sb = new StringBuffer();
		sb.append(TmpUtils.tptToData(getInnerTpt()));
		sb.append(TmpUtils.tptToData(getExternalTpt()));
		// The whole byte is rebuilt from one flag, so a received heating byte of 03 is sent back
		// as 01.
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
		// This FF sits at offset 18 and reserved0 fills offsets 20 to 28, so the measured power is
		// not re-encoded; the received bytes are echoed instead.
		sb.append("FF");
		sb.append(getReserved0());
		sb.append(getPowerOn() ? "01" : "00");
		sb.append(TmpUtils.tptToData(getTptSetting()));
		sb.append(getMode());
		// mode temperatures that are not set are sent as FF
		if (getComfortableModeTpt() == 0f) {
			sb.append("FF");
		} else {
			sb.append(TmpUtils.tptToData(getComfortableModeTpt()));
		}
		if (getSaveEnergyModeTpt() == 0f) {
			sb.append("FF");
		} else {
			sb.append(TmpUtils.tptToData(getSaveEnergyModeTpt()));
		}
		// Entertainment goes before outside, matching offsets 38 and 40 as setTypeOneData decodes
		// them.
		if (getEntertainmentModeTpt() == 0f) {
			sb.append("FF");
		} else {
			sb.append(TmpUtils.tptToData(getEntertainmentModeTpt()));
		}
		if (getOutsideModeTpt() == 0f) {
			sb.append("FF");
		} else {
			sb.append(TmpUtils.tptToData(getOutsideModeTpt()));
		}
		if (getProgramModeTpt() == 0f) {
			sb.append("FF");
		} else {
			sb.append(TmpUtils.tptToData(getProgramModeTpt()));
		}
		sb.append(TmpUtils.tptToData(getTptLowProtected()));
		sb.append(TmpUtils.tptToData(getTptHightProtected()));
		// The parser treats any byte other than 00 as locked, and it comes back here as 01.
		sb.append(getLock() ? "01" : "00");
		sb.append(DataTypeConverter.DecConvertHex(getLanStatus()));
		sb.append(getSmartMode());
		sb.append(getReserved());
		return sb.toString();
	}

	@Override
	protected String getDataFieldTypeTwo() {
		// Header-stripped type-two string, null until the first type-two frame arrives.
		return typetwodata;
	}

	private String typetwodata = null;
	/**
	 * Holds the full string including its six-character header, unlike the type-two and type-seven
	 * copies, which are stored stripped.
	 */
	private String typezerodata = null;
	@Override
	public void setTypeZeroData(String value) {
		typezerodata = value;
		// The input needs at least 18 characters, or a substring call throws
		// StringIndexOutOfBoundsException; the alarm byte at body offset 6 is skipped here.
		value = value.substring(6, value.length());

		this.setInnerTpt(TmpUtils.DataToTpt(value.substring(0, 2)));
		this.setExternalTpt(TmpUtils.DataToTpt(value.substring(2, 4)));
		// Only the lowest bit decides: 03 gives binary 11, last digit 1, heating on; 02 gives 10,
		// heating off.
		int heating = Integer.parseInt(value.substring(4, 6), 16);
		String sstatus = Integer.toBinaryString(heating);
		String data = sstatus.substring(sstatus.length() - 1, sstatus.length());
		if (data.equals("1")) {
			setIsHeating(true);
		} else {
			setIsHeating(false);
		}
		this.setSignalStrenth((int) DataTypeConverter.HexConverDec(value.substring(8,
				10)));
		this.setRFSignalStrenth((int) DataTypeConverter.HexConverDec(value.substring(10,
				12)));
	}

	private String typesevendata = null;
	@Override
	public void setTypeSevenData(String value){
		// Kept without the header and returned unchanged by getDataFieldTypeSeven.
		typesevendata = value.substring(6, value.length());
	}
	
	@Override
	protected String getDataFieldTypeSeven() {
		return typesevendata;
	}
	@Override
	protected String getDataFieldTypeZero() {
		return typezerodata;
	}

	// data:
	/*
	 * 值 内部温度 t 变量 Int、Float、Byte 1 字节 取值范围 +-127 度
	 * 
	 * 外部温度 t 变量 Int、Float、Byte 1 字节 取值范围 +-127 度 发热状态 Byte 1 字节 取值范围
	 * 0x00:未发热 0x01;发热 故障 s 变量 Byte 1 字节 信号强度 变量 Byte 1 字节 取值范围 0~ -100
	 * 电池电量 变量 Byte 1 字节 取值范围 0~ 100%
	 * 
	 * 电池电压 变量 Byte 1 字节 10 正常 ERR1 9 正常以下 ERR2 对应 0 至-1000mV(可加) 若 lD0 位
	 * 为 1 则此项无效
	 */
	@Override
	public void setTypeOneData(String value) {
		// A 28-character body holds only measurements and returns early, leaving setpoints, lock
		// and mode at their previous values; a full body needs at least 54 characters.
		value = value.substring(6, value.length());
		this.setInnerTpt(TmpUtils.DataToTpt(value.substring(0, 2)));
		this.setExternalTpt(TmpUtils.DataToTpt(value.substring(2, 4)));
		int heating = Integer.parseInt(value.substring(4, 6), 16);
		String sstatus = Integer.toBinaryString(heating);
		String data = sstatus.substring(sstatus.length() - 1, sstatus.length());
		if (data.equals("1")) {
			setIsHeating(true);
		} else {
			setIsHeating(false);
		}
		// Alarm, signal, RF, battery, current and voltage are one byte each at offsets 6 to 18.
		this.setAlarmStatus((int) DataTypeConverter.HexConverDec(value.substring(6, 8)));
		this.setSignalStrenth((int) DataTypeConverter.HexConverDec(value.substring(8,
				10)));
		this.setRFSignalStrenth((int) DataTypeConverter.HexConverDec(value.substring(10,
				12)));
		this.setBatteryStrength((int) DataTypeConverter.HexConverDec(value.substring(12,
				14)));
	
		this.setCurrentStrength((int) DataTypeConverter.HexConverDec(value.substring(14,
				16)));
		this.setVoltage((int) DataTypeConverter.HexConverDec(value.substring(16,
				18)));
		int pow1 = (int) DataTypeConverter.HexConverDec(value.substring(18, 20));
		int pow2 = (int) DataTypeConverter.HexConverDec(value.substring(20, 22));
		// Two bytes, high first: 01 and F4 give 1*256+244 = 500.
		int power = pow1*256+pow2;
		// FFFF (65535) means no reading and is stored as 0.
		if(power == 65535){
			setPower(0);
		}else{
			this.setPower(power);
		}
		
		// Overlaps the low power byte at 20 to 22; kept raw so getDataFieldTypeOne can echo it.
		this.setReserved0(value.substring(20, 28));
		// A short frame stops here; anything shorter than 28 characters would already have thrown.
		if(value.length() == 28){
			return;
		}
		String data01 = value.substring(28, 30);
		// Only exactly "01" means on; every other value means off.
		if (data01.equals("01")) {
			setPowerOn(true);
		} else {
			setPowerOn(false);
		}
		this.setTptSetting(TmpUtils.DataToTpt(value.substring(30, 32)));
		String data02 = value.substring(32, 34);
		this.setMode(data02);
		// Checks all four setpoint fields at once, before they are split up below.
		this.setModeCheack(ModeSumUtil.ModeCheack(value.substring(34, 42)));
		this.setModeData(value.substring(34, 42));
		String data03 = value.substring(34, 36);
		this.setComfortableData(data03);
		// FF means the setpoint is absent; it is stored as 0, which getDataFieldTypeOne sends
		// back as FF.
		if(!data03.equals("FF")){
			this.setComfortableModeTpt(TmpUtils.DataToTpt(data03));
		} else {
			this.setComfortableModeTpt(0);
		}
		String data04 = value.substring(36,38);
		this.setSaveEnergyData(data04);
		if(!data04.equals("FF")){
			this.setSaveEnergyModeTpt(TmpUtils.DataToTpt(data04));
		} else {
			this.setSaveEnergyModeTpt(0);
		}
		// Stored in EnomicData but decoded into the entertainment temperature, the slot
		// getDataFieldTypeOne writes third.
		String data05 = value.substring(38,40);
		this.setEnomicData(data05);
		if(!data05.equals("FF")){
			this.setEntertainmentModeTpt(TmpUtils.DataToTpt(data05));
		} else {
			this.setEntertainmentModeTpt(0);
		}
		// Stored in EntertainmentData but decoded into the outside temperature.
		String data06 = value.substring(40,42);
		this.setEntertainmentData(data06);
		if(!data06.equals("FF")){
			this.setOutsideModeTpt(TmpUtils.DataToTpt(data06));
		} else {
			this.setOutsideModeTpt(0);
		}
		String data07 = value.substring(42,44);
		this.setProgramModeData(data07);
		if(!data07.equals("FF")){
			this.setProgramModeTpt(TmpUtils.DataToTpt(data07));
		} else {
			this.setProgramModeTpt(0);
		}
		
				
		this.setTptLowProtected(TmpUtils.DataToTpt(value.substring(44, 46)));
		this.setTptHightProtected(TmpUtils.DataToTpt(value.substring(46, 48)));
		
		String data08 = value.substring(48, 50);
		// Only "00" unlocks; any other value, including FF, counts as locked.
		if (data08.equals("00")) {
			setLock(false);
		} else {
			setLock(true);
		}

		this.setLanStatus((int) DataTypeConverter.HexConverDec(value.substring(50, 52)));
		this.setSmartMode(value.substring(52, 54));
		// May be empty when the body is exactly 54 characters long.
		this.setReserved01(value.substring(54));
	}

	/*
	 * 属性名称 参看文件关联部分 十六进制数表示 数据来源 厂家构建时设定 数据长度 3 个字节 数据项数 4 项数据值 校准值 t 变量 Int、
	 * Float、Byte 1 字节 取值范围 +-127 度 舒适模式设定值 t 变量 Int、Float、Byte 1 字节 00 时不存在 0-50 度
	 * 节能模式设定值 t 变量 Int、Float、Byte 1 字节 00 时不存在 0-50 度 上下限设定 Byte 1 字节 01 上限 02
	 * 下限 03 上下限 00 无传 np 空字节为 C1 ECTStart 空字节为 C2 ECTEnd 空字节为 C3 12
	 */
	@Override
	public void setTypeTwoData(String value) {
		// The stored copy drops the header, while the reads below use offsets in the original
		// string, so 6 to 8 is the first body byte, read as the calibration value.
		typetwodata = value.substring(6, value.length());
		this.setTptCalibrated(TmpUtils.DataToTpt(value.substring(6, 8)));
		this.setMaxTptSetting(TmpUtils.DataToTpt(value.substring(8, 10)));
		this.setMinTptSetting(TmpUtils.DataToTpt(value.substring(10, 12)));
		// Sensor type is kept as raw hex text, not converted.
		this.setSensorType(value.substring(12, 14));
	}


	public float getExternalTpt() {
		return externalTpt;
	}

	public void setExternalTpt(float externalTpt) {
		this.externalTpt = externalTpt;
	}

	private float externalTpt;// 外部温度
	private float tptHightProtected;
	private float tptCalibrated;
	private String sensorType;

	public float getTptHightProtected() {
		return tptHightProtected;
	}

	public void setTptHightProtected(float tptProtected) {
		this.tptHightProtected = tptProtected;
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

	public void setComfortableModeTpt(float tempComfortableMode) {
		this.tptComfortableMode = tempComfortableMode;
	}

	public float getComfortableModeTpt() {
		return tptComfortableMode;
	}
	
	/**
	 * Writes tptEnomicMode, which setTypeOneData fills from body offset 40.
	 */
	public void setOutsideModeTpt(float tempEnomicMode) {
		this.tptEnomicMode = tempEnomicMode;
	}

	public float getOutsideModeTpt() {
		return tptEnomicMode;
	}

	public void setEntertainmentModeTpt(float tempEntertainmentQuietMode) {
		this.tptEntertainmentMode = tempEntertainmentQuietMode;
	}
	public float getEntertainmentModeTpt() {
		return tptEntertainmentMode;
	}

	public void setSaveEnergyModeTpt(float tempSaveEnergyMode) {
		this.tptSaveEnergyMode = tempSaveEnergyMode;
	}

	public float getSaveEnergyModeTpt() {
		return tptSaveEnergyMode;
	}


	/***
	 * 设置舒适模式的温度
	 * @param ComfortableData
	 */
	@Override
	public void setComfortableData(String ComfortableData) {
		this.ComfortableData = ComfortableData;
	}

	/***
	 * 设置节能模式的温度
	 * @param SaveEnergyData
	 */
	@Override
	public void setSaveEnergyData(String SaveEnergyData){
		this.SaveEnergyData = SaveEnergyData;
	}

	/***
	 * 设置室外模式的温度
	 * @param EntertainmentData
	 */
	@Override
	public void setEntertainmentData(String EntertainmentData) {
		this.EntertainmentData = EntertainmentData;

	}

	@Override
	public void setEnomicData(String enomicData) {
		this.EnomicData = enomicData;
		
	}

	/**
	 *
	 * @return 返回舒适模式的十六进制温度
	 */
	@Override
	public String getComfortableData() {
		return ComfortableData;
	}

	/**
	 *
	 * @return 返回节能模式的十六进制温度
	 */
	@Override
	public String getSaveEnergyData() {
		return SaveEnergyData;
	}

	/**
	 *
	 * @return 返回娱乐模式的十六进制温度
	 */
	@Override
	public String getEnomicData() {
		return EnomicData;
	}

	/**
	 *
	 * @return 返回室外模式的十六进制温度
	 */
	@Override
	public String getEntertainmentData() {
		return EntertainmentData;
	}
	
	/***
	 * @return 程序模式的十六进制温度取值
	 */
	@Override
	public String getProgramModeData() {
		return ProgramModeData;
	}
	@Override
	public void setProgramModeData(String programModeData) {
		ProgramModeData = programModeData;
	}
	public void setProgramModeTpt(float tempProgramMode) {
		this.tptProgramMode = tempProgramMode;
	}
	public float getProgramModeTpt() {
		return tptProgramMode;
	}

	public void setReserved0(String reserved0){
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
	public String getReserved() {
		return reserved01;
	}
	public void setModeCheack(int ModeCheack){
		this.ModeCheack = ModeCheack;
	}
	public void setModeData(String ModeData){
		this.ModeData = ModeData;
	}
	public String getModeData(){
		return ModeData;
	}
	public int getModeCheack(){
		return ModeCheack;
	}
	/**
	 * 设置模式，智能模块用于区分数据属于那种模式
	 * @param smartMode
	 */
	public void setSmartMode(String smartMode){
		this.smartMode = smartMode;
	}
	public String getSmartMode(){
		return smartMode;
	}
	/*
	 * 设置加热器的类型
	 *   WATER：热水器
	 *   ELEC：电暖器
	 *   COMMON:非离子灶
	 */
	public enum HeatType{
		WATER,ELEC,COMMON;
	}

	/**
	 * Defaults to COMMON; this class itself never changes it except through setHeatType.
	 */
	public HeatType heatType = HeatType.COMMON;

	public HeatType getHeatType() {
		return heatType;
	}

	public void setHeatType(HeatType heatType) {
		this.heatType = heatType;
	}
}
