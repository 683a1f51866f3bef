/*
 * Constants shared across the app: request codes, preference and intent-extra keys, broadcast
 * actions, Handler message codes, temperature bounds and mode numbers. Classes that implement the
 * interface, such as Etopapplication, can use them without qualification.
 */
package com.minovel.interfaces;

public interface CommValue {
    /**
     * Three distinct request codes, so a single result callback can tell the three requests apart.
     */
    public static final int RC_CAMERA_PERM = 111;
    public static final int RC_STORAGEANDCAMERA_PERM = 222;
    public static final int RC_COARSE_PERM = 333;

    public static final String SHA_SSID="mac_ssid";
    public static final String SHA_PSW="mac_psw";
    public static final String SHA_MAC="mac_address";
    public static final String SHA_SSID_IP="ssid_ip";
    public static final String MANUFACTURERCODE = "9T144920";

    public static final String INTENT_SSID="intent_ssid";
    public static final String INTENT_CATE="intent_cate";
    public static final String INTENT_TITLE="intent_title";
    public static final String INTENT_POS="intent_pos";
    public static final String INTENT_ADDRESS="intent_address";
    public static final String INTENT_MAC="intent_mac";
    /**
     * Holds the same string as INTENT_MAC, so putting both extras into one Intent leaves only the
     * value written last.
     */
    public static final String INTENT_SLAVEID="intent_mac";
    public static final String INTENT_CUSTYPE="intent_custype";
    public static final String INTENT_DEVICEIINFO="intent_device_info";
    public static final String INTENT_SECTION="intent_section";
    public static final String INTENT_FAILED="intent_failed";
    public static final String INTENT_UNIQUE="intent_unique";
    public static final String DEFAULT_SSID="BVF_Syme_ap";
    public static final String DEFAULT_AP_IP="192.168.206.1";

    /**
     * TIME_OUT_ADD (60000) sits among the message codes. The values 49 and 50 each serve two
     * names, and a Java switch cannot list two case labels with the same value.
     */
    public static final int WHAT_DEVICEID=1,
            WHAT_REFRESH_ADPATER = 8, WHAT_REFRESH_FAST = 9, TIME_OUT_ADD = 60000,
            WHAT_SWITCH_CHANGE_FAILED =48, WHAT_SHOW_DIALOG = 49, WHAT_CUS_CHANGE_SUCCESS = 49,
            WHAT_CUS_CHANGE_FAILED = 50, WHAT_DISMISS_DIALOG = 50;
    public static final String ACTION_ADD_DEVICE = "action_add_device";
    public static final String ACTION_MUL = "action_mul";
    public static final String ACTION_SET_PHONE_INFO = "ACTION_SET_PHONE_INFO";
    public static final String ACTION_REFRESH_LIST = "action_refresh_list";
    public static final String ACTION_RELINK = "action_relink";
    public static final String ACTION_SERVICE = "action_service";
    public static final String ACTION_SSID = "action_ssid";

    public static final int WHAT_REFRESH_SHOW = 32;
    public static final int WHAT_TOAST_MSG = 35;
    public static final int WHAT_CLOSE_DIALOG = 36;
    public static final int WHAT_TEMP_CHANGE_SUCCESS = 37;
    /**
     * Equals WHAT_TEMP_CHANGE_SUCCESS (37); only the context of a handler tells the two apart.
     */
    public static final int WHAT_CANCEL_CONN = 37;
    public static final int WHAT_TEMP_CHANGE_FAILED = 38;
    public static final int WHAT_REFRESH_TEMP = 7;
    public static final int WHAT_MODE_CHANGE_SUCCESS = 39;
    public static final int WHAT_MODE_CHANGE_FAILED = 40;
    public static final int WHAT_SWITCH_CHANGE_SUCCESS = 41;
    public static final int WHAT_START_COUNTDOWN = 5;
    public static final int WHAT_TITLE = 6;


    /**
     * Lower and upper bounds for a set temperature, 5.0 and 35.0.
     */
    public final static float minSetTemp = 5.0F;
    public final static float maxSetTemp = 35.0F;

    /**
     * The values 3 and 2 also appear as MODE_OUT, MODE_PLAY, WHAT_ADD_SUCCESS and WHAT_MODES, so
     * each number means something only within its own group.
     */
    public final static int TEMPREQUEST = 3;
    public final static int MODECHANGEREQUEST = 2;
    public final static int COMFORTABLE = 0;
    public final static int ENERGY_SAVING = 1;
    /**
     * DetaioSetHolder.setHideRb branches on MODE_PLAY, MODE_OUT and MODE_CUSTOM. COMFORTABLE (0)
     * and ENERGY_SAVING (1) match none of its cases.
     */
    public final static int MODE_PLAY = 2;
    public final static int MODE_OUT = 3;
    public final static int MODE_CUSTOM = 4;
    public final static int SWITCHOPEN = 1;
    public static final int WHAT_REFRESH_TIMEOUT = 34;
    public static final int WHAT_REFRESH_LIST = 4;
    public static final int WHAT_ADD_SUCCESS = 3;
    public static final int WHAT_MODES = 2;
    public static final int WHAT_REFRESH_SET_DETAIL = 16;
    public static final int WHAT_SHOW_ERR_DIALOG = 17;
}
