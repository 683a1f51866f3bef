/*
 * Models a device with separate cold and hot setpoints, chosen by a mode code. A type-one payload
 * supplies power, mode and both setpoints, and the mode decides which setpoint and which range are
 * exposed through the inherited setpoint: 3-15 for "01", 16-55 otherwise. setMode, setTptSetting
 * and setTypeOneData share mode, tptSettingCold and tptSettingHot, so a setpoint change lands in
 * the store for the current mode and survives a mode switch. Outgoing type-one frames patch power,
 * the current setpoint and the mode into the stored payload.
 */
package com.minovel.library.device;

import android.content.Context;

import com.minovel.library.util.Log4j;
import com.minovel.library.util.TmpUtils;

public class AirOsdDevice extends SmartDevice {

	protected String dataFieldType0;
	protected String dataFieldType1;
	protected String mode;
	protected boolean waterOn;
	protected float tptSettingCold;
	protected float tptSettingHot;
	/**
	 * Setpoint bounds used when mode is anything but "01"; the cold pair below is used for "01".
	 */
	protected float maxHotTpt = 55.0f;
	protected float minHotTpt = 16.0f;

	protected float maxColdTpt = 15.0f;
	protected float minColdTpt = 3.0f;
	

	public AirOsdDevice(Context context) {
		super(context);
		
	}

	public AirOsdDevice(Context context, String jsonObj) {
		super(context,jsonObj);
	}

	@Override
	protected String getDataFieldTypeOne() {
		Log4j.e("壁挂炉设备数据 = " + dataFieldType0);
		StringBuffer s = new StringBuffer();

		s.append(dataFieldType0);
		// Frames that end before the mode byte at 182 (such as the 88-character report that
		// setTypeOneData accepts) carry no state bytes and are sent back unpatched.
		if (dataFieldType0.length() < 184)
			return s.toString();
		s.replace(88, 90, getPowerOn() ? "01" : "00");
		// Writes whichever setpoint the mode selects, cold or hot, as a single two-character
		// field.
		s.replace(112, 114, TmpUtils.tptToData(getTptSetting()));

		s.replace(182, 184, getMode());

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
	 * Returns bit n of a as 0 or 1. For a = 10 (binary 1010) and n = 3, 10 & 8 = 8 and 8 >> 3 = 1.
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

		if (tmp.substring(88, 90).equals("01")) {
			setPowerOn(true);
		} else {
			setPowerOn(false);
		}

		// mode is assigned before setTptSetting runs below, because the override reads mode to
		// pick the cold or hot store.
		mode = tmp.substring(182, 184);


		tptSettingCold = TmpUtils.DataToTpt(tmp.substring(114, 116));
		tptSettingHot = TmpUtils.DataToTpt(tmp.substring(116, 118));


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

	/**
	 * Routes the value into tptSettingCold or tptSettingHot according to the current mode, so
	 * setMode can restore it later.
	 */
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

}
