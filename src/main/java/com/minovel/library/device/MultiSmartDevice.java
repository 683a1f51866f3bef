package com.minovel.library.device;

import android.content.Context;

import com.minovel.library.util.Log4j;

import java.util.ArrayList;
import java.util.List;

/** 
 * 组合设备：一个实体设备内包含多个设备实体
 */
public class MultiSmartDevice extends SmartDevice {
	private List<SmartDevice> mDevicesMap  = new ArrayList<SmartDevice>();
	private List<String> mKeyMap = new ArrayList<String>();
	public MultiSmartDevice(Context context) {
		super(context);
	}

	public List<SmartDevice> getSmartDevices() {
		Log4j.e("getSmartDevicesmDevicesize"+mDevicesMap.size());
		return mDevicesMap;
	}

	public void addSmartDevice(SmartDevice device) {
		// Duplicates are detected by mac and slave id joined, not by object identity.
		String key = device.getDeviceEntity().getMac() + device.getDeviceEntity().getSlaveid();
		// 防止重复添加
		if(mKeyMap.contains(key))
			return;
		mKeyMap.add(key);
		mDevicesMap.add(device);
	}

	public void setSmartDevices(List<SmartDevice> list) {
		// Rebuilds mKeyMap from the new list, so addSmartDevice's duplicate check matches it.
		this.mDevicesMap = list;
		mKeyMap.clear();
		for (SmartDevice device : list)
			mKeyMap.add(device.getDeviceEntity().getMac() + device.getDeviceEntity().getSlaveid());
	}
}
