/*
 * Wraps a list of device keys; the getter returns the same list that was passed in.
 */
package com.minovel.model;

import java.util.ArrayList;

/**
 * The keys of all stored devices.
 */
public class Deviceinfo {
    private final ArrayList<String> deviceslist;

    public Deviceinfo(ArrayList<String> deviceslist) {
        this.deviceslist = deviceslist;
    }

    public ArrayList<String> getDeviceslist() {
        return deviceslist;
    }
}
