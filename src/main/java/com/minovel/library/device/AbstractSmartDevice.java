/*
 * Holds the state shared by smart devices: protocol header values (token, cmd, server protocol
 * version, pack index, ack, flag), a connection status, the DeviceEntity that identifies the unit,
 * and a table of device type codes. The hex-string constructor passes a received frame to
 * parseHexString, which reads a fixed-width header and stores the token, server protocol version
 * and cmd on the object. The three-argument and four-argument setDeviceEntity overloads each build
 * a fresh entity from identifying strings. getDeviceTypeFullValue turns an integer type code into
 * a hex string.
 */
package com.minovel.library.device;

import android.content.Context;

import com.minovel.library.config.Constants;
import com.minovel.library.util.HexHelper;

public abstract class AbstractSmartDevice {

    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * Defaults to Constants.APP_TOKEN until parseHexString or setToken replaces it, for example
     * with the eight characters at offsets 4-12 of a parsed frame.
     */
    private String token = Constants.APP_TOKEN;
    protected String crcToken;
    protected int cmd;
    protected String cmdField;
    protected String dataField;
    protected int serverProtVersion;



    private int packIndex;
    protected int ack;
    protected int flag;

    protected DeviceStatus status;
    protected DeviceEntity deviceEntity;

    public enum DeviceStatus {START, CONNECTTED, OFFLINE, FAIL}

    /**
     * Each constant pairs an integer code with an eight-character string; HostType, for instance,
     * pairs 0x201 with "00000201".
     */
    public static enum DeviceType {
        HeatType(1, "00000001"), //散热片
        CommonHeatType(0x10, "00000010"),//普通散热片
        CommonBatteryHeatType(0x410, "00000410"),//电池管理散热片
        HostType(0x201, "00000201"),//串口网关
        ColdHeatType(0x06, "00000006"), //制冷制热
        BatteryColdHeatType(0x406, "00000406"),//制冷制热  电池管理
        SwitchType(0x07,"00000007"), //开关型
        AirType(0x101, "00000101"), //空调面板
        RadiatorType(0x40001, "00040001"),//电暖气
        PluginTypeStrong(0x40002, "00040002"), //强电插座
        HeadType(0x401, "00000401"), //热媒机
        BoilerType(0x20001, "00020001"),//电锅炉
        RocType(0x60001, "00060001"),//快热炉
        PowerType(0x03, "00000003"), //电源
        HeatElecType(0x02, "00000002"),
        HeatWaterType(0x04, "00000004"),
        Dispatcher(0x05, "00000005"),//调度器
        AirOsdType(0x80001,"00080001"), //工业风幕机
        AirOsdTzType(0x80002,"00080002"), //特种风幕机
        AirKingType(0x70101,"00070101"), //工程空调面板
        AirMediaType(0x70001,"00070001"), //工程风媒机
        LolutBjType(287454020,"11223344"),
        AirPureType(287454037,"11223355"), //空气净化器
        WaterPureType(287454054,"11223366"), //水质净化器
        HotWaterType(287454071,"11223377"), //太阳能热水器
        HostEthernetType(0x203, "00000203"),//网关以太网

        HostGprsType(0x204, "00000204"),//通信模块

        ColorHostType(0x1000201,"01000201"),//七彩VT网关
        ColorVirtualHeatType(0x1000002,"01000002"),//七彩虚拟温控器
        WhiteSlaveType(0x6000002,"06000002"),//七彩白光子机
        RectSlaveOneType(0x9000002,"09000002"),//七彩方幕子机(简易版)
        RectSlaveTwoType(0xC000002,"0C000002"),//七彩方幕子机(豪华版)
        RoundSlaveOneType(0xF000002,"0F000002");//七彩圆幕子机

        private final int type;
        private final String typeString;
        private DeviceType(int type, String typeString) {
            this.type = type;
            this.typeString = typeString;
        }
        public int getType() { return type; }
        public String getTypeString() { return typeString;}
    }

    /**
     * For a code that matches a constant, the result comes from
     * HexHelper.DecConvertHex(shortValue) and not from that constant's typeString. Any code that
     * matches no constant falls back to HeatType's "00000001"; 0 is one such code.
     */
    public static String getDeviceTypeFullValue(int shortValue) {
        DeviceType[] list = DeviceType.values();
        for(DeviceType dt :list ) {
            if(dt.getType() == shortValue) {
                return HexHelper.DecConvertHex(shortValue);
            }
        }
        return DeviceType.HeatType.getTypeString();
    }

    protected AbstractSmartDevice(Context context) {
        this.mContext = context;
    }

    public Context getContext()
    {
        return this.mContext;
    }



    /**
     * Parsing runs inside the constructor, so an overriding parseHexString executes before the
     * subclass's own field initializers.
     */
    protected AbstractSmartDevice(Context context, String hexData)  {
        this.mContext = context;
        parseHexString(hexData);
    }

    /**
     * Fixed layout in hex characters: protocol type 0-2, command code 2-4, token 4-12, flag 12-14,
     * special code 14-16, server version 16-18, time 18-30, crc 30-42, pack index 42-44, ack
     * 44-46, cmd 46-48, cmd length 48-50, data length 50-52, then the remainder. A string shorter
     * than 52 characters makes substring throw.
     */
    protected void parseHexString(String data) {

        int protocolType = (int)HexHelper.HexConverDec(data.substring(0, 2));
        int cmdCode = (int)HexHelper.HexConverDec(data.substring(2,4));
        String token = data.substring(4, 12);
        int flag = (int)HexHelper.HexConverDec(data.substring(12, 14));
        int specialCode = (int)HexHelper.HexConverDec(data.substring(14, 16));
        int serverVersion = (int)HexHelper.HexConverDec(data.substring(16, 18));
        String time = data.substring(18, 30);
        String crc = data.substring(30, 42);
        int pi = (int)HexHelper.HexConverDec(data.substring(42, 44));
        int ack = (int)HexHelper.HexConverDec(data.substring(44, 46));
        int cmd = (int)HexHelper.HexConverDec(data.substring(46, 48));
        int cmdLength = (int)HexHelper.HexConverDec(data.substring(48, 50));
        int dataLength = (int)HexHelper.HexConverDec(data.substring(50, 52));
        String package2 = data.substring(52);

        // Of the decoded values, only token, server protocol version and cmd are written to the
        // object's fields.
        setToken(token);
        setServerProtVersion(serverVersion);
        setCmd(cmd);
    }

    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    public void setDeviceEntity(DeviceEntity deviceEntity) {
        this.deviceEntity = deviceEntity;
    }

    /**
     * Replaces any earlier entity with a new one whose slave id is fixed to
     * Constants.COMMON_DEVICE_ADDR. The four-argument overload takes the slave id from the caller
     * instead.
     */
    public void setDeviceEntity(String srcType, String macAddr, String barCode){
        DeviceEntity entity = new DeviceEntity();
        entity.setMac(macAddr);
        entity.setValidatecode(barCode);
        entity.setPrdtype(srcType);
        entity.setSlaveid(Constants.COMMON_DEVICE_ADDR);
        setDeviceEntity(entity);
    }

    public void setDeviceEntity(String srcType, String macAddr, String barCode, String slaveId){
        DeviceEntity entity = new DeviceEntity();
        entity.setMac(macAddr);
        entity.setValidatecode(barCode);
        entity.setPrdtype(srcType);
        entity.setSlaveid(slaveId);
        setDeviceEntity(entity);
    }



    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCmdField() {
        return cmdField;
    }

    public void setCmdField(String cmdField) {
        this.cmdField = cmdField;
    }

    public String getDataField() {
        return dataField;
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }



    public int getServerProtVersion() {
        return serverProtVersion;
    }

    public void setServerProtVersion(int serverProtVersion) {
        this.serverProtVersion = serverProtVersion;
    }

    public String getCrcToken() {
        return crcToken;
    }

    public void setCrcToken(String crcToken) {
        this.crcToken = crcToken;
    }




    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }



    public DeviceStatus getStatus() {
        return status;
    }

    public void setStatus(DeviceStatus status) {
        this.status = status;
    }



    public int getPackIndex() {
        return packIndex;
    }

    public void setPackIndex(int packIndex) {
        this.packIndex = packIndex;
    }

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
