/*
 * Declares boiler controls: switching on or off, reading status, temperature and on/off state.
 */
package com.minovel.library.device;

public interface IBoilerDevice{
	/**
	 * 打开和关闭设备
	 */
	public void open(boolean open);
	/**
	 * 获取设备状态
	 */
	public AbstractSmartDevice.DeviceStatus getStatus();
	/**
	 * 获取温度值
	 */
	public int getTempActive();
	/**
	 * 是否为开启状态
	 */
	public boolean isStatusOnOff();

}
