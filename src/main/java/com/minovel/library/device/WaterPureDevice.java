/*
 * Heat device type that adds nothing beyond the HeatDevice behaviour.
 */
package com.minovel.library.device;

import android.content.Context;

public class WaterPureDevice extends HeatDevice {

    public WaterPureDevice(Context context) {
        super(context);
    }
}
