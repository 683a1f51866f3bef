/*
 * Stand-in for the HiFlying SmartLink SDK (no registry serves it): what a link run reports.
 */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
