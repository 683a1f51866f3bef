/*
 * Handles the same cold/hot setpoint and mode scheme over a wider payload that also carries
 * temperature and humidity readings. setTypeOneData reads the sensors, power, both setpoints and
 * the mode, then exposes the setpoint and range the mode picks: 3-15 for "01", 16-55 otherwise.
 * setMode and setTptSetting keep the cold and hot stores in step with that mode. Outgoing type-one
 * frames patch power, the current setpoint and the mode into the stored payload, so that payload
 * must have arrived first.
 */
package com.minovel.library.device;

import android.content.Context;

import com.minovel.library.util.HexHelper;
import com.minovel.library.util.Log4j;
import com.minovel.library.util.TmpUtils;

public class AirOsdTzDevice extends SmartDevice {

	protected String dataFieldType0;
	protected String dataFieldType1;
	protected String mode;
	protected boolean waterOn;
	protected float tptSettingCold;
	protected float tptSettingHot;
	protected float maxHotTpt = 55.0f;
	protected float minHotTpt = 16.0f;

	protected float maxColdTpt = 15.0f;
	protected float minColdTpt = 3.0f;

	/**
	 * Held here because getInnerTpt and setInnerTpt are overridden to read and write this field.
	 */
	protected float innerTpt;
	protected float outsideTpt;
	protected float outsideWet;
	protected float innerWet;

	public AirOsdTzDevice(Context context) {
		super(context);

	}

	public AirOsdTzDevice(Context context, String jsonObj) {
		super(context, jsonObj);
	}

	@Override
	protected String getDataFieldTypeOne() {
		Log4j.e("壁挂炉设备数据 = " + dataFieldType0);
		StringBuffer s = new StringBuffer();

		s.append(dataFieldType0);

		// Frames that end before the mode byte at 206 (such as the 88-character report that
		// setTypeOneData accepts) carry no state bytes and go back unchanged.
		if (dataFieldType0.length() < 208)
			return s.toString();
		s.replace(112, 114, getPowerOn() ? "01" : "00");
		// Writes whichever setpoint the mode selects as one two-character field.
		s.replace(136, 138, TmpUtils.tptToData(getTptSetting()));

		s.replace(206, 208, getMode());

		Log4j.e("类型0x00 数据内容 = " + s.toString());
		return s.toString();
	}

	@Override
	protected String getDataFieldTypeTwo() {

		StringBuffer s = new StringBuffer();
		s.append(dataFieldType1);
		return s.toString();
	}

	/**
	 * Returns bit n of a as 0 or 1. With a = 6 (binary 110) and n = 2, 6 & 4 = 4 and 4 >> 2 = 1.
	 */
	protected int getBitN(int a, int n) {
		return (a & (int) Math.pow(2D, n)) >> n;
	}

	@Override
	public void setTypeOneData(String tmp) {

		Log4j.e("欧思丹 0x01 =  " + tmp);

		tmp = tmp.substring(6);
		dataFieldType0 = tmp;

		if (tmp.length() == 88)
			return;

		// Four one-byte fields at 88-96 fill innerTpt, innerWet, outsideTpt and outsideWet in that
		// order. The temperatures go through TmpUtils.DataToTpt and the humidities through
		// HexHelper.HexConverDec.
		String innerTptStr = tmp.substring(88, 90);
		String innerWetStr = tmp.substring(90, 92);
		String outsideTptStr = tmp.substring(92, 94);
		String outsideWetStr = tmp.substring(94, 96);

		innerTpt = TmpUtils.DataToTpt(innerTptStr);
		innerWet = HexHelper.HexConverDec(innerWetStr);
		outsideTpt = TmpUtils.DataToTpt(outsideTptStr);
		outsideWet = HexHelper.HexConverDec(outsideWetStr);

		if (tmp.substring(112, 114).equals("01")) {
			setPowerOn(true);
		} else {
			setPowerOn(false);
		}

		// Set before setTptSetting runs below, since the override stores the value into the cold
		// or hot field according to mode.
		mode = tmp.substring(206, 208);
		tptSettingCold = TmpUtils.DataToTpt(tmp.substring(138, 140));
		tptSettingHot = TmpUtils.DataToTpt(tmp.substring(140, 142));

		// For example, mode "01" exposes tptSettingCold with the range 3 to 15, while "02" or any
		// other code exposes tptSettingHot with the range 16 to 55.
		if (mode.equals("01")) {
			setTptSetting(tptSettingCold);
			setMaxTptSetting(maxColdTpt);
			setMinTptSetting(minColdTpt);
		} else {
			setTptSetting(tptSettingHot);
			setMaxTptSetting(maxHotTpt);
			setMinTptSetting(minHotTpt);
		}

	}

	@Override
	public void setTypeTwoData(String tmp) {
		Log4j.e("欧思丹 0x02 =  " + tmp);
		tmp = tmp.substring(6);
		dataFieldType1 = tmp;

	}

	public String getDataFieldType0() {
		return dataFieldType0;
	}

	public void setDataFieldType0(String dataFieldType0) {
		this.dataFieldType0 = dataFieldType0;
	}

	public String getDataFieldType1() {
		return dataFieldType1;
	}

	public void setDataFieldType1(String dataFieldType1) {
		this.dataFieldType1 = dataFieldType1;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;

		if (mode.equals("01")) {
			setTptSetting(tptSettingCold);
			setMaxTptSetting(maxColdTpt);
			setMinTptSetting(minColdTpt);
		} else {
			setTptSetting(tptSettingHot);
			setMaxTptSetting(maxHotTpt);
			setMinTptSetting(minHotTpt);
		}
	}

	public boolean isWaterOn() {
		return waterOn;
	}

	public void setWaterOn(boolean waterOn) {
		this.waterOn = waterOn;
	}

	@Override
	public float getTptSetting() {
		return super.getTptSetting();
	}

	@Override
	public void setTptSetting(float jsonTptSetting) {
		super.setTptSetting(jsonTptSetting);
		if (mode.equals("01")) {
			tptSettingCold = jsonTptSetting;
		} else {
			tptSettingHot = jsonTptSetting;
		}

	}

	public float getTptSettingCold() {
		return tptSettingCold;
	}

	public void setTptSettingCold(float tptSettingCold) {
		this.tptSettingCold = tptSettingCold;
	}

	public float getTptSettingHot() {
		return tptSettingHot;
	}

	public void setTptSettingHot(float tptSettingHot) {
		this.tptSettingHot = tptSettingHot;
	}

	@Override
	public float getInnerTpt() {
		return innerTpt;
	}

	@Override
	public void setInnerTpt(float innerTpt) {
		this.innerTpt = innerTpt;
	}

	public float getOutsideTpt() {
		return outsideTpt;
	}

	public void setOutsideTpt(float outsideTpt) {
		this.outsideTpt = outsideTpt;
	}

	public float getOutsideWet() {
		return outsideWet;
	}

	public void setOutsideWet(float outsideWet) {
		this.outsideWet = outsideWet;
	}

	public float getInnerWet() {
		return innerWet;
	}

	public void setInnerWet(float innerWet) {
		this.innerWet = innerWet;
	}

}
