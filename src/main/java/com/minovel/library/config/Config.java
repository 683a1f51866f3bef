/*
 * Holds the SDK's shared constants: the broadcast actions the SDK sends and receivers register
 * for, intent extra keys, TCP timing and retry values, protocol header bytes and server addresses.
 * TCP_SERVER_IP, UDP_BROADCAST_IP, SERVER_MAC and TCPCHANELRESTART are non-final statics that can
 * change at run time, while every other field is a compile-time constant.
 * BORADCAST_SMARTDEVICE_TIMEZONE_CHANGE and BORADCAST_SMARTDEVICE_LIST_CHANGE share one action
 * string, so a receiver registered for either gets both.
 */
package com.minovel.library.config;

public class Config {


    // 长连接，保持的心跳间隔
    public final static int TCP_BEAT_HEART_DURATION = Integer.MAX_VALUE;

    /**
     * 4 * 1500 = 6000, the same value as the 6*1000 noted beside it.
     */
    public static final int TCP_REPEAT_DURATION = 4 * 1500; // 消息发送TCP失败,重发的间隔 6*1000

    public static final int TCP_REPEAT_MAX_COUNT = 2; // 消息发送TCP失败,重复次数


    /**
     * 进度条监听广播
     */
    public static final String BROADCAST_PROGRESS_CHANGE = "ball.progress.change";


    /**
     * 智能家居设备状态发生变化
     */
    public static final String BROADCAST_SMARTDEVIE_STATUS_CHANGE = "smartdevice.status.change";
    /**
     * 智能家居设备数据广播
     */
    public static final String BROADCAST_SMARTDEVICE_DATA_CHANGE = "smartdevice.data.change";

    /**
     * 设备增加
     */
    public static final String BROADCAST_SMARTDEVIE_CONNECTED = "smartdevice.connected";

    /**
     * SCAN_RESULT, ADD_DEVICE_RESULT and ADD_DEVICE_AP_RESULT are the distinct negative strings
     * "-1", "-2" and "-3", which keeps the three results from being mistaken for one another.
     */
    public static final String SCAN_RESULT = "-1";
    /**
     * 增加设备的结果
     */
    public static final String ADD_DEVICE_RESULT = "-2";

    /**
     * AP 增加设备的结果
     */
    public static final String ADD_DEVICE_AP_RESULT = "-3";

    // 网络连接断开，重连网络的
    public final static String BROADCAST_NETWORK_CLOSE = "network.close";


    /**
     * 每一包增加广播
     */
    public static final String BROADCAST_DATAGRAM_SEND = "datagram.send";

    /**
     * 再来个发送成功 与 失败的广播
     */
    public static final String BROADCAST_TCPCHANEL_OK = "tcpchanel.ok";
    public static final String BROADCAST_TCPCHANEL_FAIL = "tcpchanel.fail";
    /**
     * SdkApplication broadcasts this action when the init packet fails, right after
     * BROADCAST_TCPCHANEL_FAIL, and also when token renewal fails.
     */
    public static final String BROADCAST_APP_INIT_FAIL = "smartdevice.server.fail";

    /**
     * A different number from TCP_SERVER_PORT (2026), so the two ports are not interchangeable.
     */
    public static final int TCP_APP_PORT = 20260;
    public static final String SMARTDEVICE_MAC = "mac";

    /************
     * 网络断开
     */
    public static final String BROADCAST_NETWORK_DISCONNECT = "network.disconnect";

    /*********
     * 添加的设备的，
     */
    public static final String BROADCAST_DETAIL_ADD_DEVICE = "device.added";


    /**********
     * 删除设备广播
     */
    public static final String BROADCAST_DETAIL_DELETE_DEVICE = " .delete";


    /*******
     * 添加子设备广播
     */
    public static final String BROADCAST_DETAIL_ADD_SLAVEDEVICE = "device.addslave";


    /************************
     * 时区变化
     */
    public static final String BORADCAST_SMARTDEVICE_TIMEZONE_CHANGE = "smartdevice.list.change";


    /*******
     * 设备列表变化监听
     */
    public static final String BORADCAST_SMARTDEVICE_LIST_CHANGE = "smartdevice.list.change";


    public static final String TCP_SERVER_IP_ONLINE = "tcp-server.example"; // 正式服务器
    /**
     * Non-final and starting at TCP_SERVER_IP_ONLINE, so the target host can be changed at run
     * time before a connection is made.
     */
    public static String TCP_SERVER_IP = TCP_SERVER_IP_ONLINE;

    /**
     * Where AddDeviceUtil sends its one-key and AP set-up datagrams; runs and tests point it at
     * 127.0.0.1.
     */
    public static String UDP_BROADCAST_IP = "255.255.255.255";

    public static final String Test_TCP_SERVER_IP_ONLINE = "192.168.20.129";

    /**
     * Non-final, starting at the same all-zero string as Constants.DEFAULT_SERVER_MAC.
     */
    public static String SERVER_MAC = "000000000000";

    private static final String TCP_SERVER_IP_SDDX = "203.0.113.10";
    public static final int TCP_SERVER_PORT = 2026;

    public static final int Test_TCP_SERVER_PORT = 50000;


    /**
     * Protocol header values: ACK_CMD is the ack byte of a packet that carries a command rather
     * than an answer, CMD_TYPE the packet type and PROTOCOL_VISION the protocol version byte.
     */
    public static final int ACK_CMD = 0xFF;
    public static final int CMD_TYPE = 0x01;
    public static final int PROTOCOL_VISION = 0x02;


    /**
     * Intent extra keys for the device-added broadcasts, each under the "smartdevice." prefix, so
     * the sender and receiver must use these exact names.
     */
    public final static String DEVICE_ADDED_NAME = "smartdevice.name";
    public final static String DEVICE_ADDED_MAC = "smartdevice.mac";
    public final static String DEVICE_ADDED_TYPE = "smartdevice.type";
    public final static String DEVICE_ADDED_VCODE = "smartdevice.vcode";
    public final static String DEVICE_ADDED_CHILD_NAME = "smartdevice.childnae";
    public final static String DEVICE_ADDED_CHILD_SIZE = "smartdevice.childsize";
    public final static String DEVICE_ADDED_CHILD_SLAVE = "smartdevice.childslave";


    /********** 增加设备的广播 *****************************/
    public final static String ACTION_DEVICE_ADDED = "com.smarthome.device_added";
    /**
     * 修改RFC广播
     */
    public final static String ACTION_CHANGE_RAILCUSDATA = "com.smarthome.action_change_railcusdata";
    /**
     * 扫码添加设备
     */
    public final static String ACTION_ADD_DEVICE_QR_SUICCESS = "com.smarthome.action_add_device_qr_success";
    /**
     * 添加设备成功后再到首页
     */
    public final static String ACTION_ADD_DEVICE_AP_SUICCESS_HOMEPAGE = "com.smarthome.action_add_device_ap_success_homepage";
    public final static String ACTION_ADD_DEVICE_AP_SUICCESS = "com.smarthome.action_add_device_ap_success";
    public final static String ACTION_ADD_DEVICE_AP_FAIL = "com.smarthome.action_add_device_ap_fail";
    public final static String ACTION_ADD_DEVICE_AP_RESULT = "com.smarthome.action_add_device_ap";
    public final static String ACTION_ADD_DEVICE_RESULT = "com.smarthome.action_add_device";

    /**
     * A compile-time true, so code guarded by it is always compiled in and always runs.
     */
    public static final boolean DEBUG = true;

    /**
     * Unlike the final constants around it, this starts at 1 and can be changed at run time.
     */
    public static int TCPCHANELRESTART = 1;
}
