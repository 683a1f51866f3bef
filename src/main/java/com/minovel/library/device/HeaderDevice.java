/*
 * Adds no behaviour of its own; both constructors pass their arguments straight to HeatDevice.
 */
package com.minovel.library.device;

import android.content.Context;

public class HeaderDevice extends HeatDevice {
    public HeaderDevice(Context context, String Slaveid) {
        super(context, Slaveid);
    }

    public HeaderDevice(Context context) {
        super(context);
    }
}
