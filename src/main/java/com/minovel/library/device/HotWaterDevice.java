/*
 * Heat device subtype that only adds a context constructor and inherits all HeatDevice frame
 * handling.
 */
package com.minovel.library.device;

import android.content.Context;

/** 
 *  热水器设备
 */
public class HotWaterDevice extends HeatDevice {

	public HotWaterDevice(Context context) {
		super(context);
	}

}
