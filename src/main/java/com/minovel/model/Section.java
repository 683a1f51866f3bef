package com.minovel.model;

/**
 * A section of a weekly program.
 */
public class Section {

    /** The time step in minutes: 0204 programs count quarter hours, 0506 keep hour and minute. */
    public int getTypeValue(String custype) {
        // Any other type, null included, counts single minutes.
        return "0204".equals(custype) ? 15 : 1;
    }
}
