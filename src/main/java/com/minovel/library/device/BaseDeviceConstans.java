/*
 * Collects two-character hex codes used in device frames for types, on/off, lock, modes, programs,
 * sensors and speed levels, plus integer levels 0 to 4.
 */
package com.minovel.library.device;

public class BaseDeviceConstans {
	/**
	 * Several codes share values, so compare against the field that fits the context. ON, LOCK_ON
	 * and IS_HEATING are all "01", and PROGRAM equals PROGRAMER.
	 */
	public final static String NOT_SUPPORT = "FF";
	public final static String TYPE_1 = "01";
	public final static String TYPE_2 = "02";
	public final static String TYPE_3 = "03";
	public final static String TYPE_4 = "04";
	public final static String TYPE_5 = "05";
	public final static String TYPE_6 = "06";
	public final static String TYPE_7 = "07";
	
	public final static String ON = "01";
	public final static String OFF = "00";
	
	public final static String LOCK_ON = "01";
	public final static String LOCK_OFF = "00";
	
	public final static String MANUAL = "06";

	// 温度模式
	public final static String Cooling = "01";
	/**
	 * Cooling "01" is the code that AirOsdDevice and AirOsdTzDevice test for to select the cold
	 * setpoint and range.
	 */
	public final static String Heating = "02";
	public final static String Auto = "03";
	public final static String Ventilation = "00";
	public final static String HOTWATER = "05";
	public final static String PROGRAM = "04";
	public final static String PROGRAMER = "04";
	

	// 自动程序模式
	public final static String COMFORTABLE = "00";
	public final static String ENERGY_SAVING = "01";
	public final static String ENOMIC = "02";
	

	// 温度传感器
	public final static String INNER_SENSOR = "00";
	public final static String EXTERNAL_SENSOR = "01";
	public final static String OUTDOOR = "03";
	/**
	 * OUT and OUTDOOR are both "03", so either one matches the same sensor code.
	 */
	public final static String OUT = "03";
	

	public final static String sLow = "01";
	public final static String sMid = "02";
	public final static String sHigh = "03";
	/**
	 * sAuto is "00", below sLow to sHigh, which run from "01" to "03".
	 */
	public final static String sAuto = "00";
	
	public final static String IS_HIGH_TEMPERATURE_ALARM = "01";
	public final static String NOT_HIGH_TEMPERATURE_ALARM = "00";
	
	public final static String IS_HEATING = "01";
	public final static String STOP_HEATING = "00";

	public final static int WIFI_0 = 0;
	public final static int WIFI_1 = 1;
	public final static int WIFI_2 = 2;
	public final static int WIFI_3 = 3;
	public final static int WIFI_4 = 4;

}
