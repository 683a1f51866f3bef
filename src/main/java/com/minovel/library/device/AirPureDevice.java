/*
 * A HeatDevice subtype that adds only a context-only constructor.
 */
package com.minovel.library.device;

import android.content.Context;

public class AirPureDevice extends HeatDevice {

    public AirPureDevice(Context context) {
        super(context);

    }
}
