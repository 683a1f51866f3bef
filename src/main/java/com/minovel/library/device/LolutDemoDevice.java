/*
 * Air device subtype whose two overrides only delegate to AirDevice, so type-one data is encoded
 * and decoded exactly as in the parent.
 */
package com.minovel.library.device;

import android.content.Context;

/**
 * 新风设备
 *
 */
public class LolutDemoDevice extends AirDevice {
    public LolutDemoDevice(Context context) {
        super(context);
    }

    @Override
    protected String getDataFieldTypeOne() {
        return super.getDataFieldTypeOne();
    }
    @Override
    public void setTypeOneData(String value) {
        super.setTypeOneData(value);
    }
}
