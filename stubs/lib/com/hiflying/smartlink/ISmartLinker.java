/*
 * Stand-in for the HiFlying SmartLink SDK (no registry serves it): the members AddDeviceUtil
 * calls, written here from those calls.
 */
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {
    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void start(Context context, String password, String ssid) throws Exception;

    void stop();
}
