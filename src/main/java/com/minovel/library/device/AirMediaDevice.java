/*
 * Keeps the last type-one and type-two payloads from the device, reads state out of the type-one
 * payload, and builds outgoing frames by patching the current state into a copy of that payload.
 * setTypeOneData must run before getDataFieldTypeOne, because the outgoing frame starts from the
 * stored dataFieldType0. The type-two payload only supplies the setpoint range and is echoed back
 * unchanged.
 */
package com.minovel.library.device;

import android.content.Context;

import com.minovel.library.util.Log4j;
import com.minovel.library.util.TmpUtils;

public class AirMediaDevice extends SmartDevice {

	/**
	 * Type-one payload with its 6-character prefix removed; every outgoing type-one frame is
	 * patched into a copy of it.
	 */
	protected String dataFieldType0;
	protected String dataFieldType1;
	protected String mode;
	protected boolean waterOn;
	protected float tptSettingCold;
	protected float tptSettingHot;
	private String windSpeed;

	public AirMediaDevice(Context context) {
		super(context);

	}

	public AirMediaDevice(Context context, String jsonObj) {
		super(context, jsonObj);
	}


	@Override
	protected String getDataFieldTypeOne() {

		StringBuffer s = new StringBuffer();

		s.append(dataFieldType0);
		// Each field is two characters wide. The positions 296, 298, 300, 302 and 312 are twice
		// the indices 148 to 151 and 156 that setTypeOneData passes to getString, so the payload
		// must reach 314 characters.
		s.replace(296, 298, getPowerOn() ? "01" : "00");
		s.replace(298, 300, TmpUtils.tptToData(getTptSetting()));
		s.replace(300, 302, getMode());
		s.replace(302, 304, getWindSpeed());
		s.replace(312, 314, getLock() ? "01" : "00");

		return s.toString();

	}

	@Override
	protected String getDataFieldTypeTwo() {

		StringBuffer s = new StringBuffer();
		s.append(dataFieldType1);

		return s.toString();
	}

	@Override
	public void setTypeOneData(String tmp) {

		Log4j.e("美的 0x01 =  " + tmp);

		tmp = tmp.substring(6);

		dataFieldType0 = tmp;

		setInnerTpt(TmpUtils.DataToTpt(getString(tmp,17)));

		// Only "01" means on, while further down anything other than "00" counts as locked.
		if (getString(tmp,148).equals("01")) {
			setPowerOn(true);
		} else {
			setPowerOn(false);
		}

		setTptSetting(TmpUtils.DataToTpt(getString(tmp,149)));

		setMode(getString(tmp,150));
		setWindSpeed(getString(tmp,151));

		if (getString(tmp,156).equals("00"))
			setLock(false);
		else
			setLock(true);


	}

	@Override
	public void setTypeTwoData(String tmp) {
		Log4j.e("美的 0x02 =  " + tmp);

		tmp = tmp.substring(6);
		dataFieldType1 = tmp;
		// Characters 2-4 hold the maximum setpoint and characters 4-6 the minimum.
		setMaxTptSetting(TmpUtils.DataToTpt(tmp.substring(2, 4)));
		setMinTptSetting(TmpUtils.DataToTpt(tmp.substring(4, 6)));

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
	}

	public boolean isWaterOn() {
		return waterOn;
	}

	public void setWaterOn(boolean waterOn) {
		this.waterOn = waterOn;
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


	public String getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(String windSpeed) {
		this.windSpeed = windSpeed;
	}


}
