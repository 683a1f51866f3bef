/*
 * Maps a numeric device type code to a new device object. The code is compared in turn against
 * AbstractSmartDevice.DeviceType codes, and the first match builds the device. Several codes share
 * one class. They are told apart either by setHeatType on HeatDevice or by storing the code with
 * setDeviceType. The String overload reads the code as hex text and delegates here; unknown codes
 * and Dispatcher give null, so callers must check the result.
 */
package com.minovel.library.device;

import android.content.Context;

import com.minovel.library.util.HexHelper;

/**
 * @description 智能设备工厂
 */
public class SmartDeviceFactory {

	/**
	 * 实例化智能设备
	 */
	public static SmartDevice getSmartDeviceInstance(int type,Context mContext) {
		// Stays null when no branch matches.
		SmartDevice sDevice = null;
		// RadiatorType builds a HeatDevice, not a RadiatorDevice.
		if (type == AbstractSmartDevice.DeviceType.HeatType.getType()
				|| type == AbstractSmartDevice.DeviceType.RadiatorType.getType()) {
			sDevice = new HeatDevice(mContext);
			((HeatDevice) sDevice).setHeatType(HeatDevice.HeatType.COMMON);
		}else if(type==AbstractSmartDevice.DeviceType.CommonHeatType.getType()){
			// CommonHeatType and CommonBatteryHeatType produce the same class with nothing set on
			// it, so nothing set here tells the two apart.
			sDevice=new CommonHeatDevice(mContext);
		}else if(type==AbstractSmartDevice.DeviceType.CommonBatteryHeatType.getType()){
			sDevice=new CommonHeatDevice(mContext);
		}else if(type==AbstractSmartDevice.DeviceType.SwitchType.getType()){
			sDevice=new SwitchDevice(mContext);
		}else if(type==AbstractSmartDevice.DeviceType.AirType.getType()){
			sDevice=new AirDevice(mContext);
		} else if (type == AbstractSmartDevice.DeviceType.HostType.getType()) {
			// One class serves several host codes, so the code is stored with setDeviceType to
			// keep them distinct.
			sDevice=new MultiSmartDevice(mContext);
			sDevice.setDeviceType(type);
		} else if (type == AbstractSmartDevice.DeviceType.BatteryColdHeatType.getType()) {
			// The battery and non-battery cold-heat types likewise share ColdHeatDevice and keep
			// their code.
			sDevice = new ColdHeatDevice(mContext);
			sDevice.setDeviceType(type);
		} else if (type == AbstractSmartDevice.DeviceType.HostEthernetType.getType()) {
			sDevice=new MultiSmartDevice(mContext);
			sDevice.setDeviceType(type);
		} else if (type == AbstractSmartDevice.DeviceType.HostGprsType.getType()) {
			sDevice=new MultiSmartDevice(mContext);
			sDevice.setDeviceType(type);
		} else if (type == AbstractSmartDevice.DeviceType.ColdHeatType.getType()) {
			sDevice = new ColdHeatDevice(mContext);
			sDevice.setDeviceType(type);
		} else if (type == AbstractSmartDevice.DeviceType.HeadType.getType()) {
			sDevice=new HeaderDevice(mContext);
		} else if (type == AbstractSmartDevice.DeviceType.BoilerType.getType()) {
			sDevice=new BoilerDevice(mContext);
		}else if(type==AbstractSmartDevice.DeviceType.RocType.getType()){
			sDevice=new RocDevice(mContext);
		}else if(type==AbstractSmartDevice.DeviceType.PowerType.getType()){
			sDevice=new PowerDistributer(mContext);
		}else if(type==AbstractSmartDevice.DeviceType.HeatElecType.getType()){
			sDevice=new HeatDevice(mContext);
			((HeatDevice)sDevice).setHeatType(HeatDevice.HeatType.ELEC);
		}else if(type==AbstractSmartDevice.DeviceType.HeatWaterType.getType()){
			sDevice=new HeatDevice(mContext);
			((HeatDevice)sDevice).setHeatType(HeatDevice.HeatType.WATER);
		}else if(type==AbstractSmartDevice.DeviceType.Dispatcher.getType()){
			// Dispatcher has no device object here; null is returned.
			sDevice=null;
		}else if(type==AbstractSmartDevice.DeviceType.AirOsdType.getType()){
			sDevice=new AirOsdDevice(mContext);
		}else if (type == AbstractSmartDevice.DeviceType.AirOsdTzType.getType()) {
			sDevice = new AirOsdTzDevice(mContext);
		}else if (type == AbstractSmartDevice.DeviceType.AirMediaType.getType()){
			sDevice=new AirMediaDevice(mContext);
		}else if (type == AbstractSmartDevice.DeviceType.AirKingType.getType()) {
			sDevice=new AirKingDevice(mContext);
		}else if (type == AbstractSmartDevice.DeviceType.LolutBjType.getType()){
			sDevice=new LolutDemoDevice(mContext);
		}else if (type == AbstractSmartDevice.DeviceType.AirPureType.getType()){
			sDevice=new AirPureDevice(mContext);
		}else if (type == AbstractSmartDevice.DeviceType.WaterPureType.getType()){
			sDevice=new WaterPureDevice(mContext);
		}else if(type==AbstractSmartDevice.DeviceType.HotWaterType.getType()){
			sDevice=new HotWaterDevice(mContext);
		}else if(type==AbstractSmartDevice.DeviceType.ColorHostType.getType()){
			sDevice=new MultiSmartDevice(mContext);
			sDevice.setDeviceType(type);
		}else if(type==AbstractSmartDevice.DeviceType.ColorVirtualHeatType.getType()){
			// Keeps its type code, but unlike the other HeatDevice branches no heat type is set.
			sDevice=new HeatDevice(mContext);
			sDevice.setDeviceType(type);
		}else if (type == AbstractSmartDevice.DeviceType.WhiteSlaveType.getType()) {
			// The white, rect and round slave types all build an electric HeatDevice.
			sDevice = new HeatDevice(mContext);
			((HeatDevice) sDevice).setHeatType(HeatDevice.HeatType.ELEC);
		} else if(type == AbstractSmartDevice.DeviceType.RectSlaveOneType.getType()){
            sDevice = new HeatDevice(mContext);
            ((HeatDevice) sDevice).setHeatType(HeatDevice.HeatType.ELEC);
        }else if(type == AbstractSmartDevice.DeviceType.RectSlaveTwoType.getType()){
            sDevice = new HeatDevice(mContext);
            ((HeatDevice) sDevice).setHeatType(HeatDevice.HeatType.ELEC);
        }else if(type == AbstractSmartDevice.DeviceType.RoundSlaveOneType.getType()){
            sDevice = new HeatDevice(mContext);
            ((HeatDevice) sDevice).setHeatType(HeatDevice.HeatType.ELEC);
        }
		// May be null, so callers must check before use.
		return sDevice;
	}
	
	/**
	 * 实例化智能设备
	 */
	public static SmartDevice getSmartDeviceInstance(String type,Context mContext) {
		// Converts the text with HexHelper.HexConverDec and reuses the int overload, so both forms
		// map to the same classes.
		return getSmartDeviceInstance((int) HexHelper.HexConverDec(type),mContext);
	}

}
