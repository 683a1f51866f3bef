/*
 * Radiator state model that converts between the device's hex-character frames and typed fields.
 * Incoming frames arrive through the setType*Data methods. Each drops the first six characters and
 * reads two-character fields at fixed offsets into fields here or in SmartDevice. The type-zero,
 * -two and -seven strings are also kept, so the matching getDataFieldType* methods hand them back
 * unchanged. getDataFieldTypeOne instead rebuilds the type-one field from current values, so any
 * setter changes what it produces.
 */
package com.minovel.library.device;

import android.content.Context;
import android.util.Log;

import com.minovel.library.util.DataTypeConverter;
import com.minovel.library.util.ModeSumUtil;
import com.minovel.library.util.TmpUtils;

/**
 * 散热器
 */
public class RadiatorDevice extends SmartDevice {
	/**
	 * 报警状态 0:正常模式 1:风吹模式 2模块已经损坏，请重新设代码
	 */
	private int alarmStatus;
	/**
	 * Result of ModeSumUtil.ModeCheack over characters 34 to 42 of the last full type-one frame;
	 * it is only stored and returned here.
	 */
	private int ModeCheack;
	/**
	 * Set from bit 0 of the heating byte and written back as "01" or "00".
	 */
	private boolean IsHeating;
	/**
	 * 散热器模式
	 */
	protected String mode = "00";
	/**
	 * 内部舒适模式设定温度
	 */
	private float tptComfortableMode = 0;
	/**
	 * 外界使用温度
	 */
	private float externalTpt;
	/**
	 * 最高保护温度
	 */
	private float tptHightProtected;
	/**
	 * Eight characters taken from payload offset 20 and echoed into the outgoing type-one field;
	 * null until a type-one frame has been parsed.
	 */
	private String reserved0;
	/**
	 * Holds everything after offset 54 of a full type-one frame; it starts empty, so
	 * getDataFieldTypeOne appends nothing there before the first full frame.
	 */
	private String reserved01 = "";
	private String reserved02;
	/**
	 * 温度校准值
	 */
	private float tptCalibrated;
	/**
	 * 传感器种类：00默认:外接NTC；01内置NTC
	 *    字节解析
	 *    0bit:正常
	 *    1bit:开路
	 *    2bit:短路
	 *    3bit：故障
	 *    0bit:SNTC正常状态
	 *    1bit:SNTC开路状态
	 *    2bit:SNTC短路状态
	 */
	private String sensorType;
	/**
	 * 节能舒适模式设定温度
	 */
	private float tptSaveEnergyMode = 0;
	/**
	 * 经济舒适模式设定温度
	 */
	private float tptEnomicMode = 0;
	/**
	 * 娱乐模式设定温度
	 */
	private float tptEntertainmentMode = 0;
	/**
	 * 程序舒适模式设定温度
	 */
	private float tptProgramMode = 0;
	/**
	 * Two characters from offset 52, echoed back unchanged.
	 */
	private String smartMode = "00";
	/**
	 * 
	 * <p>
	 * Title: HeatType
	 * </p>
	 * <p>
	 * Description: 供热类型：水暖、电热、混合，因为显示内容不一样
	 * </p>
	 * 
	 */
	public static enum HeatType {
		WATER, ELEC, COMMON;
	};

	/**
	 * Public and mutable; defaults to COMMON.
	 */
	public HeatType heatType = HeatType.COMMON;

	/**
	 * Payload strings for frame types two, zero and seven; each stays null until its setter runs
	 * and is returned as-is by its getter.
	 */
	private String typetwodata = null;
	private String typezerodata = null;
	private String typesevendata = null;

	public RadiatorDevice(Context context) {
		super(context);
	}

	/**
	 * @param context
	 * @param deviceEntity 设备id+从机id
	 */
	public RadiatorDevice(Context context, String deviceEntity) {
		super(context, deviceEntity);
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
	public void changeMode(String strMode) {
		// The mode is set before commit, so the new value is already in place when commit runs.
		setMode(strMode);
		commit(null);
	}

	@Override
	protected String getDataFieldTypeOne() {
		// Builds the field from two-character hex values laid out at the offsets setTypeOneData
		// reads, so a parsed frame can be edited through setters and sent back; no six-character
		// prefix is added here.
		StringBuffer sBuffer = new StringBuffer();
		// 当前内部温度
		sBuffer.append(TmpUtils.tptToData(getInnerTpt()));
		// 外接温度传感
		sBuffer.append(TmpUtils.tptToData(getExternalTpt()));
		// 加热状态
		if (isIsHeating()) {
			sBuffer.append("01");
		} else {
			sBuffer.append("00");
		}
		// 报警状态
		sBuffer.append(DataTypeConverter.DecConvertHex(getAlarmStatus()));
		// 信号强度
		sBuffer.append(DataTypeConverter.DecConvertHex(getSignalStrenth()));
		// 射频信号强度
		sBuffer.append(DataTypeConverter.DecConvertHex(getRFSignalStrenth()));
		// 电池强度
		sBuffer.append(DataTypeConverter.DecConvertHex(getBatteryStrenth()));
		// 电流强度
		sBuffer.append(DataTypeConverter.DecConvertHex(getCurrentStrength()));
		// 电压强度
		sBuffer.append(DataTypeConverter.DecConvertHex(getVoltage()));
		// 电量值：单位：瓦特
		sBuffer.append("FF");
		// 预留：暂时不用
		sBuffer.append(getReserved0());
		// 开关
		if (getPowerOn()) {
			sBuffer.append("01");
		} else {
			sBuffer.append("00");
		}
		// 内部设定温度
		sBuffer.append(TmpUtils.tptToData(getTptSetting()));
		// 模式
		sBuffer.append(getMode());

		// Each of the five mode temperatures goes out as "FF" when stored as 0. The order is
		// comfortable, save-energy, entertainment, economic (getOutsideModeTpt) and program,
		// matching offsets 34 to 44 in setTypeOneData.
		if (getComfortableModeTpt() == 0) {
			sBuffer.append("FF");
		} else {
			// 内部舒适模式设定温度
			sBuffer.append(TmpUtils.tptToData(getComfortableModeTpt()));
		}
		if (getSaveEnergyModeTpt() == 0) {
			sBuffer.append("FF");
		} else {
			// 节能舒适模式设定温度
			sBuffer.append(TmpUtils.tptToData(getSaveEnergyModeTpt()));
		}
		if (getEntertainmentModeTpt() == 0) {
			sBuffer.append("FF");
		} else {
			// 娱乐舒适模式设定温度
			sBuffer.append(TmpUtils.tptToData(getEntertainmentModeTpt()));
		}
		if (getOutsideModeTpt() == 0) {
			sBuffer.append("FF");
		} else {
			// 经济舒适模式设定温度
			sBuffer.append(TmpUtils.tptToData(getOutsideModeTpt()));
		}
		if (getProgramModeTpt() == 0) {
			sBuffer.append("FF");
		} else {
			sBuffer.append(TmpUtils.tptToData(getProgramModeTpt()));
		}
		// 低温保护
		sBuffer.append(TmpUtils.tptToData(getTptLowProtected()));
		// 高温保护
		sBuffer.append(TmpUtils.tptToData(getTptHightProtected()));
		// 锁定
		if (getLock()) {
			sBuffer.append("01");
		} else {
			sBuffer.append("00");
		}
		// 通信状态
		sBuffer.append(DataTypeConverter.DecConvertHex(getLanStatus()));
		// 智能模式
		sBuffer.append(getSmartMode());
		// 保留
		sBuffer.append(getReserved());
		return sBuffer.toString();
	}

	@Override
	protected String getDataFieldTypeTwo() {
		return typetwodata;
	}

	@Override
	public void setTypeZeroData(String data) {
		typezerodata = data;
		// Fields start after the first six characters, while the stored typezerodata still
		// includes them.
		data = data.substring(6, data.length());
		setInnerTpt(TmpUtils.DataToTpt(data.substring(0, 2)));
		setExternalTpt(TmpUtils.DataToTpt(data.substring(2, 4)));

		// 加热状态（Bit0）Bit1~7保留 0：不加热（关阀） 1：加热（开阀）
		String pre = Integer.toBinaryString(Integer.parseInt(
				data.substring(4, 6), 16));
		// The last binary digit is bit 0: "03" gives "11", so heating, and "02" gives "10", so not
		// heating.
		pre = pre.substring(pre.length() - 1, pre.length());
		if (pre.equals("1")) {
			setIsHeating(true);
		} else {
			setIsHeating(false);
		}

		// Offsets 6 to 8 are skipped in this frame type; only signal and RF strength are read
		// after the heating byte.
		setSignalStrenth((int) DataTypeConverter
				.HexConverDec(data.substring(8, 10)));
		setRFSignalStrenth((int) DataTypeConverter.HexConverDec(data
				.substring(10, 12)));
	}

	@Override
	public void setTypeSevenData(String data) {
		// Only the part after the first six characters is kept; getDataFieldTypeSeven returns it.
		typesevendata = data.substring(6);
	}

	@Override
	protected String getDataFieldTypeSeven() {
		return typesevendata;
	}

	@Override
	protected String getDataFieldTypeZero() {
		return typezerodata;
	}

	@Override
	public void setTypeOneData(String data) {
		// Calls getDeviceEntity(), so an entity must be set before a frame is parsed.
		Log.e("setTypeOneData", getDeviceEntity().getSlaveid() + " = " + data);
		// All offsets below count from after the first six characters.
		data = data.substring(6);
		setInnerTpt(TmpUtils.DataToTpt(data.substring(0, 2)));
		setExternalTpt(TmpUtils.DataToTpt(data.substring(2, 4)));

		// 加热状态（Bit0）Bit1~7保留 0：不加热（关阀） 1：加热（开阀）
		String pre = Integer.toBinaryString(Integer.parseInt(
				data.substring(4, 6), 16));
		pre = pre.substring(pre.length() - 1, pre.length());
		Log.e("setTypeOneData", "slaveid:" + getDeviceEntity().getSlaveid()
				+ "     heatingstatus:" + pre);
		if (pre.equals("1")) {
			setIsHeating(true);
		} else {
			setIsHeating(false);
		}

		setAlarmStatus((int) DataTypeConverter.HexConverDec(data.substring(6,
				8)));
		setSignalStrenth((int) DataTypeConverter.HexConverDec(data.substring(8,
				10)));
		String rfSignalStrength = data.substring(10, 12);
		Log.e("setTypeOneData", "slaveid:" + getDeviceEntity().getSlaveid()
				+ "     setRFSignalStrenth:" + rfSignalStrength);
		setRFSignalStrenth((int) DataTypeConverter.HexConverDec(rfSignalStrength));
		setBatteryStrength((int) DataTypeConverter.HexConverDec(data.substring(
				12, 14)));
		setCurrentStrength((int) DataTypeConverter.HexConverDec(data.substring(
				14, 16)));
		setVoltage((int) DataTypeConverter.HexConverDec(data.substring(16, 18)));

		// The two bytes are read high byte first: "01" and "2C" give 1*256+44 = 300, while "FF"
		// and "FF" give 65535, which is stored as 0.
		int power = (int) DataTypeConverter.HexConverDec(data.substring(18, 20))
				* 256
				+ (int) DataTypeConverter.HexConverDec(data.substring(20, 22));
		if (power == 65535) {
			setPower(0);
		} else {
			setPower(power);
		}

		// Shares characters 20 to 22 with the low power byte read above and is echoed unchanged by
		// getDataFieldTypeOne.
		setReserved0(data.substring(20, 28));

		// A 28-character payload carries only status, so the settings fields keep their earlier
		// values; a payload shorter than 28 throws at the substring above.
		if (data.length() == 28) {
			return;
		}

		// Any value other than "01" counts as off.
		if (data.substring(28, 30).equals("01")) {
			setPowerOn(true);
		} else {
			setPowerOn(false);
		}
		// 温度设定
		setTptSetting(TmpUtils.DataToTpt(data.substring(30, 32)));
		// 模式：0：舒适下，1：经济，2：节能，3：娱乐，4：自定义
		setMode(data.substring(32, 34));

		setModeCheack(ModeSumUtil.ModeCheack(data.substring(34, 42)));

		// 除了散热器之外，还可能是内部/经济/节能/娱乐温度设定
		String pre2 = data.substring(34, 36);
		// "FF" marks a mode temperature as not set; it is stored as 0, which getDataFieldTypeOne
		// sends back as "FF".
		if (!pre2.equals("FF")) {
			setComfortableModeTpt(TmpUtils.DataToTpt(pre2));
		} else {
			setComfortableModeTpt(0);
		}

		pre2 = data.substring(36, 38);
		if (!pre2.equals("FF")) {
			setSaveEnergyModeTpt(TmpUtils.DataToTpt(pre2));
		} else {
			setSaveEnergyModeTpt(0);
		}
		pre2 = data.substring(38, 40);
		if (!pre2.equals("FF")) {
			setEntertainmentModeTpt(TmpUtils.DataToTpt(pre2));
		} else {
			setEntertainmentModeTpt(0);
		}
		pre2 = data.substring(40, 42);
		if (!pre2.equals("FF")) {
			setOutsideModeTpt(TmpUtils.DataToTpt(pre2));
		} else {
			setOutsideModeTpt(0);
		}
		pre2 = data.substring(42, 44);
		if (!pre2.equals("FF")) {
			setProgramModeTpt(TmpUtils.DataToTpt(pre2));
		} else {
			setProgramModeTpt(0);
		}
		// 低温度保护
		setTptLowProtected(TmpUtils.DataToTpt(data.substring(44, 46)));
		// 高温度保护
		setTptHightProtected(TmpUtils.DataToTpt(data.substring(46, 48)));
		// 锁定状态：0：解锁，1：锁定
		pre2 = data.substring(48, 50);
		// Only "00" unlocks; any other value locks.
		if (pre2.equals("00")) {
			setLock(false);
		} else {
			setLock(true);
		}
		// 网络状态：0:离线 1:在线
		setLanStatus((int) DataTypeConverter.HexConverDec(data.substring(50,
				52)));
		setSmartMode(data.substring(52, 54));
		// Keeps the rest of the payload, whatever its length, so getReserved can echo it.
		setReserved01(data.substring(54));
	}

	@Override
	public void setTypeTwoData(String data) {
		// The stored string excludes the first six characters, but the offsets below are taken
		// from the full frame, so 6 to 8 is the first payload byte.
		typetwodata = data.substring(6, data.length());
		setTptCalibrated(TmpUtils.DataToTpt(data.substring(6, 8)));
		setMaxTptSetting(TmpUtils.DataToTpt(data.substring(8, 10)));
		setMinTptSetting(TmpUtils.DataToTpt(data.substring(10, 12)));
		// Two raw characters; the bit meanings are listed on sensorType.
		setSensorType(data.substring(12, 14));
	}

	/**
	 * @return the externalTpt
	 */
	public float getExternalTpt() {
		return externalTpt;
	}

	/**
	 * @param externalTpt
	 *            the externalTpt to set
	 */
	public void setExternalTpt(float externalTpt) {
		this.externalTpt = externalTpt;
	}

	/**
	 * @return the tptHightProtected
	 */
	public float getTptHightProtected() {
		return tptHightProtected;
	}

	/**
	 * @param tptHightProtected
	 *            the tptHightProtected to set
	 */
	public void setTptHightProtected(float tptHightProtected) {
		this.tptHightProtected = tptHightProtected;
	}

	/**
	 * @return the tptCalibrated
	 */
	public float getTptCalibrated() {
		return tptCalibrated;
	}

	/**
	 * @param tptCalibrated
	 *            the tptCalibrated to set
	 */
	public void setTptCalibrated(float tptCalibrated) {
		this.tptCalibrated = tptCalibrated;
	}

	/**
	 * @return the sensorType
	 */
	public String getSensorType() {
		return sensorType;
	}

	/**
	 * @param sensorType
	 *            the sensorType to set
	 */
	public void setSensorType(String sensorType) {
		this.sensorType = sensorType;
	}

	/**
	 * @return the mode
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * @param mode
	 *            the mode to set
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setComfortableModeTpt(float comfortBleModeTpt) {
		this.tptComfortableMode = comfortBleModeTpt;
	}

	public float getComfortableModeTpt() {
		return this.tptComfortableMode;
	}

	public void setOutsideModeTpt(float outsideModeTpt) {
		// Writes tptEnomicMode, so the outside and economic names refer to one value, the fourth
		// mode temperature sent.
		this.tptEnomicMode = outsideModeTpt;
	}

	public float getOutsideModeTpt() {
		return this.tptEnomicMode;
	}

	public void setEntertainmentModeTpt(float entertainmentModeTpt) {
		this.tptEntertainmentMode = entertainmentModeTpt;
	}

	public float getEntertainmentModeTpt() {
		return this.tptEntertainmentMode;
	}

	public void setSaveEnergyModeTpt(float saveEnergyModeTpt) {
		this.tptSaveEnergyMode = saveEnergyModeTpt;
	}

	public float getSaveEnergyModeTpt() {
		return this.tptSaveEnergyMode;
	}

	public void setProgramModeTpt(float programModeTpt) {
		this.tptProgramMode = programModeTpt;
	}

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
	 * Returns reserved01, the tail of the last full type-one frame.
	 */
	public String getReserved() {
		return reserved01;
	}

	public void setModeCheack(int modecheack) {
		this.ModeCheack = modecheack;
	}

	public int getModeCheack() {
		return this.ModeCheack;
	}

	public void setSmartMode(String smartMode) {
		this.smartMode = smartMode;
	}

	public String getSmartMode() {
		return smartMode;
	}

}
