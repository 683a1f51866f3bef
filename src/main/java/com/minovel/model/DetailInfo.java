/*
 * Holds one device's state values in public fields that the constructor fills.
 */
package com.minovel.model;

/**
 * A device's last known state as the device table keeps it.
 */
public class DetailInfo {
    public String deviceid;
    /**
     * Boxed types, so each of these values may be null.
     */
    public Integer switchstate;
    public Double indoortemp;
    public Double temp;
    public Double humidity;
    public Integer mode;

    public DetailInfo(String deviceid, Integer switchstate, Double indoortemp, Double temp,
                      Double humidity, Integer mode) {
        this.deviceid = deviceid;
        this.switchstate = switchstate;
        this.indoortemp = indoortemp;
        this.temp = temp;
        this.humidity = humidity;
        this.mode = mode;
    }
}
