/*
 * Groups several SmartDevice objects under one device. Each is keyed by its MAC concatenated with
 * its slave id, so addSmartDevice takes a pair at most once. setSmartDevices replaces the list and
 * rebuilds the keys.
 */
package com.minovel.library.device;

import android.content.Context;

import com.minovel.library.util.Log4j;

import java.util.ArrayList;
import java.util.List;

/** 
 * 组合设备：一个实体设备内包含多个设备实体
 */
public class MultiSmartDevice extends SmartDevice {
	private List<SmartDevice> mDevices  = new ArrayList<SmartDevice>();
	private List<String> mKeys = new ArrayList<String>();
	public MultiSmartDevice(Context context) {
		super(context);
	}

	/**
	 * Returns the live list, so changes by callers alter this group directly.
	 */
	public List<SmartDevice> getSmartDevices() {
		Log4j.e("getSmartDevicesmDevicesize"+mDevices.size());
		return mDevices;
	}

	public void addSmartDevice(SmartDevice device) {
		String key = device.getDeviceEntity().getMac() + device.getDeviceEntity().getSlaveid();
		// 防止重复添加
		if(mKeys.contains(key))
			return;
		mKeys.add(key);
		mDevices.add(device);
	}

	public void setSmartDevices(List<SmartDevice> list) {
		// Rebuilds mKeys from the new list, so addSmartDevice's duplicate check matches it.
		this.mDevices = list;
		mKeys.clear();
		for (SmartDevice device : list)
			mKeys.add(device.getDeviceEntity().getMac() + device.getDeviceEntity().getSlaveid());
	}
}
