package com.minovel.model;

/**
 * One row of the device table: the key (MAC, or MAC plus slave id), type, validate code and name.
 */
public class Listinfo {
    /**
     * The full key, so two slaves of one device have different values here.
     */
    public String mac;
    public String type;
    public String vcode;
    public String name;

    public Listinfo(String mac, String type, String vcode, String name) {
        this.mac = mac;
        this.type = type;
        this.vcode = vcode;
        this.name = name;
    }
}
