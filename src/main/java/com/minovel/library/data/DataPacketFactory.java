/*
 * Builds the byte arrays the app sends over its packet protocol, assembling each one as a hex
 * string and converting it to bytes at the end. Every builder writes the same header and routing
 * fields and then back-fills a two-byte total length. It then either returns the body alone, or
 * fills in a CRC16 of the body and encrypts the body while the first eight header bytes stay
 * readable. Device-addressed packets take two passes: a plain inner body aimed at the device MAC
 * is hex-encoded and becomes the payload of an outer forward packet to the server MAC. All
 * builders read the shared static Constants.APP_TOKEN, and one of them resets it.
 */
package com.minovel.library.data;

import android.content.Context;

import com.minovel.library.config.Config;
import com.minovel.library.config.Constants;
import com.minovel.library.device.SmartDevice;
import com.minovel.library.util.CRCTools;
import com.minovel.library.util.HardwareHelper;
import com.minovel.library.util.HexHelper;
import com.minovel.library.util.IpUtils;
import com.minovel.library.util.Log4j;
import com.minovel.library.util.VerifyTools;

public class DataPacketFactory {

    /**
     * Builds a device-addressed packet from the SmartDevice's MAC and command, with tempHexPayload
     * appended after the fixed fields. fromDeviceFlag switches the direction byte to 0x2 and the
     * second command byte to 0x0 instead of ACK_CMD, and moreDataPacket sets the sub-packet flag
     * to 1. With plainPacket the result is the body without its eight-byte header, with no CRC and
     * no encryption. Otherwise the header is kept, the CRC is filled and the body is encrypted by
     * VerifyTools.specificEncrypt. As a side effect the payload is stored on the device via
     * setDataField.
     */
    private static byte[] createDataPacket(SmartDevice smartDevice, String tempHexPayload, boolean plainPacket, boolean moreDataPacket, boolean fromDeviceFlag) {

        StringBuffer hexDataPacket = new StringBuffer();
        // The slicing below relies on a fixed header layout: four hex digits of length, then
        // APP_TOKEN, then four digits of CRC ending at character 16. For that to hold, APP_TOKEN
        // must be eight hex digits (four bytes).
        hexDataPacket.append("0000"); //包首长度 占位用
        hexDataPacket.append(Constants.APP_TOKEN);
        hexDataPacket.append("0000"); //CRC 占位用
        hexDataPacket.append(HexHelper.DecConvertHex(0x2));
        // The destination MAC is written with its dashes removed so that only hex digits enter the
        // packet.
        hexDataPacket.append(smartDevice.getDeviceEntity().getMac().replace("-", ""));
        // The source is this phone's own MAC from HardwareHelper, again with dashes stripped.
        String strMySelfMac = HardwareHelper.getMacAddress(smartDevice.getContext()).replace("-", "");
        hexDataPacket.append(strMySelfMac);
        int packIndex = smartDevice.getPackIndex();
        hexDataPacket.append(HexHelper.DecConvertHex((fromDeviceFlag) ? 0x2 : 0x0));
        hexDataPacket.append(HexHelper.DecConvertHex(0x1));
        hexDataPacket.append(HexHelper.DecConvertHex(smartDevice.getCmd()));
        hexDataPacket.append(HexHelper.DecConvertHex(fromDeviceFlag ? 0x0 : Config.ACK_CMD));
        hexDataPacket.append(HexHelper.DecConvertHex(moreDataPacket ? 1 : 0));
        hexDataPacket.append(tempHexPayload);
        smartDevice.setDataField(tempHexPayload);
        // Counts the bytes of the whole packet, header included, as half the hex length, then
        // splits that count into a high byte and a low byte. For example, 300 bytes gives 1 and
        // 44. Counts above 65535 give a high byte over 255. The replace calls assume DecConvertHex
        // returns exactly two digits.
        int size = hexDataPacket.length() / 2;
        int first_byte = size / 256;
        int second_byte = size % 256;
        hexDataPacket.replace(0, 2, HexHelper.DecConvertHex(first_byte));
        hexDataPacket.replace(2, 4, HexHelper.DecConvertHex(second_byte));
        byte[] hex = null;
        // The plain branch drops the first 16 hex characters, so the CRC placeholder is never
        // filled and the length bytes are discarded. The forward packet that wraps this body
        // carries its own header and CRC.
        if (plainPacket) {
            //不能做任何的加密处理
            String tempStrHex = hexDataPacket.toString();
            hex = HexHelper.hexStringToBytes(tempStrHex.substring(16, tempStrHex.length()));
        } else {
            //计算CRC
            byte[] crc16Code = CRCTools.CRC16(HexHelper.hexStringToBytes(hexDataPacket.toString().substring(16)));
            hexDataPacket.replace(12, 16, HexHelper.bytesToHexString(crc16Code));
            String v_strHex = hexDataPacket.toString();
            Log4j.e("createDataPacket--创建数据包:" + v_strHex);
            // Only the body is encrypted. The header stays plaintext so the receiver can read the
            // length, token and CRC before decrypting.
            String encrptHeader = v_strHex.substring(0, 16);
            String encrptData = v_strHex.substring(16, v_strHex.length());

            String encryptData_AES = HexHelper.bytesToHexString(VerifyTools.specificEncrypt(HexHelper.hexStringToBytes(encrptData)));

            String ret = encrptHeader + encryptData_AES;
            hex = HexHelper.hexStringToBytes(ret);
        }
        return hex;
    }

    /**
     * Create transfer data pakcet byte [ ].
     *
     * @return the byte [ ]
     */
    private static byte[] createTransmitDataPacket(Context context, String strhexData) {

        // Wraps an already hex-encoded inner packet as the payload of a forward command addressed
        // to Config.SERVER_MAC, with ACK_CMD as the second command and the sub-packet flag at 0.
        // The body is encrypted with VerifyTools.tokensEncrypt keyed by the current APP_TOKEN
        // bytes, unlike the specificEncrypt used by the init and re-token builders.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("0000");
        stringBuffer.append(Constants.APP_TOKEN);
        stringBuffer.append("0000");
        stringBuffer.append(HexHelper.DecConvertHex(0x2));
        stringBuffer.append(Config.SERVER_MAC);
        String strMySelfMac = HardwareHelper.getMacAddress(context).replace("-", "");
        stringBuffer.append(strMySelfMac);
        stringBuffer.append(HexHelper.DecConvertHex(0x0));
        stringBuffer.append(HexHelper.DecConvertHex(0x1));
        stringBuffer.append(HexHelper.DecConvertHex(Constants.Command.CmdForward.getCmd()));
        stringBuffer.append(HexHelper.DecConvertHex(Config.ACK_CMD));
        stringBuffer.append(HexHelper.DecConvertHex(0x00));//分包标志位
        stringBuffer.append(strhexData);
        int size = stringBuffer.length() / 2;
        int first_byte = size / 256;
        int second_byte = size % 256;
        stringBuffer.replace(0, 2, HexHelper.DecConvertHex(first_byte));
        stringBuffer.replace(2, 4, HexHelper.DecConvertHex(second_byte));
        // Same order as every encrypted builder: length first, then the CRC over the body from
        // character 16, then encryption of that body.
        byte[] crc16Code = CRCTools.CRC16(HexHelper.hexStringToBytes(stringBuffer.toString().substring(16)));
        stringBuffer.replace(12, 16, HexHelper.bytesToHexString(crc16Code));
        String strDatHex = stringBuffer.toString();
        Log4j.e("createTransmitDataPacket--创建数据包: " + strDatHex);

        String encrntHeader = strDatHex.substring(0, 16);
        String encryptData = strDatHex.substring(16, strDatHex.length());
        String encryptData_AES = HexHelper.bytesToHexString(VerifyTools.tokensEncrypt(HexHelper.hexStringToBytes(Constants.APP_TOKEN),
                HexHelper.hexStringToBytes(encryptData)));
        strDatHex = encrntHeader + encryptData_AES;
        return HexHelper.hexStringToBytes(strDatHex);
    }

    /**
     * Create data packet exchange data byte [ ].
     *
     * @param smartDevice    the smart device
     * @param controlStatus  the control status
     * @param deviceDatatype whether more data packets follow
     * @param validateCode   the validate code
     * @return the byte [ ]
     */
    public static byte[] createDataPacketExchangeData(SmartDevice smartDevice, String controlStatus, boolean deviceDatatype, String validateCode) {
        // The inner payload is the slave id without dashes, then controlStatus, then validateCode,
        // all expected as hex digits. The inner packet is plain and app-originated, and the outer
        // forward packet supplies the CRC and encryption.
        String deviceStatusHex = HexHelper.bytesToHexString(createDataPacket(smartDevice, (smartDevice.getDeviceEntity().getSlaveid().replace("-", "") + controlStatus + validateCode), true, deviceDatatype, false));
        return createTransmitDataPacket(smartDevice.getContext(), deviceStatusHex);
    }

    /**
     * Create data packet exchange data byte [ ].
     *
     * @param smartDevice    the smart device
     * @param controlStatus  the control status
     * @param deviceDatatype whether more data packets follow
     * @param validateCode   the validate code
     * @return the byte [ ]
     */
    public static byte[] createTimeZoneDataPacketExchangeData(SmartDevice smartDevice, String controlStatus, boolean deviceDatatype, String validateCode) {
        // Same as createDataPacketExchangeData, except the slave id is left out of the inner
        // payload.
        String deviceStatusHex = HexHelper.bytesToHexString(createDataPacket(smartDevice, (controlStatus + validateCode), true, deviceDatatype, false));
        return createTransmitDataPacket(smartDevice.getContext(), deviceStatusHex);
    }

    /**
     * Create data packet exchange data feedback byte [ ].
     *
     * @param smartDevice    the smart device
     * @param controlStatus  the control status
     * @param deviceDatatype whether more data packets follow
     * @param validateCode   the validate code
     * @return the byte [ ]
     */
    public static byte[] createDataPacketExchangeDataFeedback(SmartDevice smartDevice, String controlStatus, boolean deviceDatatype, String validateCode) {
        // Differs from createDataPacketExchangeData only in passing fromDeviceFlag as true. The
        // inner packet therefore carries direction byte 0x2 and second command 0x0.
        String deviceStatusHex = HexHelper.bytesToHexString(createDataPacket(smartDevice, (smartDevice.getDeviceEntity().getSlaveid().replace("-", "") + controlStatus + validateCode), true, deviceDatatype, true));
        return createTransmitDataPacket(smartDevice.getContext(), deviceStatusHex);
    }

    /**
     * 发送0X33命令,查询设备对应的网关MAC是否存在有在线
     *
     * @param context
     * @param gatewayMac
     * @return
     */
    public static byte[] createDataPacketQueryDeviceOnline(Context context, String gatewayMac) {

        // Two passes: createDataPacket0x33 yields a plain, header-less body aimed at the gateway,
        // which is hex-encoded and then forwarded through the server.
        String deviceStatusHex = HexHelper.bytesToHexString(createDataPacket0x33(context, gatewayMac));
        return createTransmitDataPacket(context, deviceStatusHex);
    }

    /**
     * 创建33发送的数据包
     *
     * @param context
     * @param gatewayMac
     * @return
     */
    private static byte[] createDataPacket0x33(Context context, String gatewayMac) {

        // Builds only the header and routing fields, with CmdDataAddDeviceAp and no payload. It
        // returns the body after the 16-character header, without CRC or encryption, so the
        // computed length bytes are dropped along with the header.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("0000");
        stringBuffer.append(Constants.APP_TOKEN);
        stringBuffer.append("0000");
        stringBuffer.append(HexHelper.DecConvertHex(0x2));
        String gwmac = gatewayMac.replace("-", "");
        stringBuffer.append(gwmac);
        String strMySelfMac = HardwareHelper.getMacAddress(context).replace("-", "");
        stringBuffer.append(strMySelfMac);
        stringBuffer.append(HexHelper.DecConvertHex(0x0));
        stringBuffer.append(HexHelper.DecConvertHex(0x1));
        stringBuffer.append(HexHelper.DecConvertHex(Constants.Command.CmdDataAddDeviceAp.getCmd()));
        stringBuffer.append(HexHelper.DecConvertHex(Config.ACK_CMD));
        stringBuffer.append(HexHelper.DecConvertHex(0x00));//分包标志位
        int size = stringBuffer.length() / 2;
        int first_byte = size / 256;
        int second_byte = size % 256;
        stringBuffer.replace(0, 2, HexHelper.DecConvertHex(first_byte));
        stringBuffer.replace(2, 4, HexHelper.DecConvertHex(second_byte));
        String strDatHex = stringBuffer.toString();
        return HexHelper.hexStringToBytes(strDatHex.substring(16, strDatHex.length()));
    }

    /**
     * 发送连接请求命令
     *
     * @param smartDevice
     * @return
     */
    public static byte[] createDataPacketDeviceConnect(SmartDevice smartDevice) {
        // The inner payload is the product type followed by the validate code, both with dashes
        // removed. A null validate code becomes empty, so the payload is then just the product
        // type.
        String prdtype = smartDevice.getDeviceEntity().getPrdtype().replace("-", "");
        String validatecode = smartDevice.getDeviceEntity().getValidatecode();
        if (validatecode == null) {
            validatecode = "";
        }
        String strHex = prdtype + validatecode.replace("-", "");
        String deviceStatusHex = HexHelper.bytesToHexString(createDataPacket(smartDevice, strHex, true, false, false));

        return createTransmitDataPacket(smartDevice.getContext(), deviceStatusHex);
    }

    public static byte[] createDataPacketAppInit(Context context) {
        // The payload is this device's IP as hex, then the TCP port from Config, then a fixed data
        // block. Encryption here uses specificEncrypt rather than the APP_TOKEN-keyed
        // tokensEncrypt.
        String appip = IpUtils.getIpAddressHexString();
        String portStr = HexHelper.DecConvertHex(Config.TCP_APP_PORT);
        String user_name_initData = "4E65656D696131000000000000000000000000000000000000000000000000000001";

        //拼接上数据域内容
        String payLoad = appip + portStr + user_name_initData;

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("0000");
        stringBuffer.append(Constants.APP_TOKEN);
        stringBuffer.append("0000");
        stringBuffer.append(HexHelper.DecConvertHex(0x2));
        stringBuffer.append(Config.SERVER_MAC);
        String strMySelfMac = HardwareHelper.getMacAddress(context).replace("-", "");
        stringBuffer.append(strMySelfMac);
        stringBuffer.append(HexHelper.DecConvertHex(0x0));
        stringBuffer.append(HexHelper.DecConvertHex(0x1));
        stringBuffer.append(HexHelper.DecConvertHex(Constants.Command.CmdInit.getCmd()));
        stringBuffer.append(HexHelper.DecConvertHex(Config.ACK_CMD));
        stringBuffer.append(HexHelper.DecConvertHex(0x00));//分包标志位
        stringBuffer.append(payLoad);
        int size = stringBuffer.length() / 2;
        int first_byte = size / 256;
        int second_byte = size % 256;
        stringBuffer.replace(0, 2, HexHelper.DecConvertHex(first_byte));
        stringBuffer.replace(2, 4, HexHelper.DecConvertHex(second_byte));
        byte[] crc16Code = CRCTools.CRC16(HexHelper.hexStringToBytes(stringBuffer.toString().substring(16)));
        stringBuffer.replace(12, 16, HexHelper.bytesToHexString(crc16Code));
        String strDatHex = stringBuffer.toString();
        // The header stays plaintext and only the body after character 16 goes through
        // specificEncrypt. The log line below prints the unencrypted packet.
        String strEnHex = strDatHex.substring(0, 16) +
                HexHelper.bytesToHexString(VerifyTools.specificEncrypt(HexHelper.hexStringToBytes(strDatHex.substring(16, strDatHex.length()))));

        Log4j.i("创建数据包 = " + strDatHex);
        return HexHelper.hexStringToBytes(strEnHex);

    }

    public static byte[] createDataPacketAppRegetToken(Context context) {
        // Overwrites the shared static APP_TOKEN with the default before building. This header,
        // and every packet built afterwards, carries the default token until something else sets
        // it. The body here is encrypted with specificEncrypt, which takes no token.
        Constants.APP_TOKEN = Constants.DEFAULT_APP_TOKEN;
        String appip = IpUtils.getIpAddressHexString();
        String portStr = HexHelper.DecConvertHex(Config.TCP_APP_PORT);

        //拼接上数据域内容
        final String payLoad = appip + portStr;

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("0000");
        stringBuffer.append(Constants.APP_TOKEN);
        stringBuffer.append("0000");
        stringBuffer.append(HexHelper.DecConvertHex(0x2));
        stringBuffer.append(Config.SERVER_MAC);
        String strMySelfMac = HardwareHelper.getMacAddress(context).replace("-", "");
        stringBuffer.append(strMySelfMac);
        stringBuffer.append(HexHelper.DecConvertHex(0x0));
        stringBuffer.append(HexHelper.DecConvertHex(0x1));
        stringBuffer.append(HexHelper.DecConvertHex(Constants.Command.CmdReToken.getCmd()));
        stringBuffer.append(HexHelper.DecConvertHex(Config.ACK_CMD));
        stringBuffer.append(HexHelper.DecConvertHex(0x00));//分包标志位
        stringBuffer.append(payLoad);
        int size = stringBuffer.length() / 2;
        int first_byte = size / 256;
        int second_byte = size % 256;
        stringBuffer.replace(0, 2, HexHelper.DecConvertHex(first_byte));
        stringBuffer.replace(2, 4, HexHelper.DecConvertHex(second_byte));
        byte[] crc16Code = CRCTools.CRC16(HexHelper.hexStringToBytes(stringBuffer.toString().substring(16)));
        stringBuffer.replace(12, 16, HexHelper.bytesToHexString(crc16Code));
        String strDatHex = stringBuffer.toString();
        Log4j.i("创建数据包 = " + strDatHex);
        String strEnHex = strDatHex.substring(0, 16) +
                HexHelper.bytesToHexString(VerifyTools.specificEncrypt(HexHelper.hexStringToBytes(strDatHex.substring(16, strDatHex.length()))));

        return HexHelper.hexStringToBytes(strEnHex);
    }

    public static byte[] createDataPacketHeatHeart(Context context) {

        // Heartbeat packet to the server with a fixed two-byte payload, protected by a CRC and by
        // token-keyed encryption.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("0000");
        stringBuffer.append(Constants.APP_TOKEN);
        stringBuffer.append("0000");
        stringBuffer.append(HexHelper.DecConvertHex(0x2));
        stringBuffer.append(Config.SERVER_MAC);
        String strMySelfMac = HardwareHelper.getMacAddress(context).replace("-", "");
        stringBuffer.append(strMySelfMac);
        stringBuffer.append(HexHelper.DecConvertHex(0x0));
        stringBuffer.append(HexHelper.DecConvertHex(0x1));
        stringBuffer.append(HexHelper.DecConvertHex(Constants.Command.CmdBeat.getCmd()));
        stringBuffer.append(HexHelper.DecConvertHex(Config.ACK_CMD));
        stringBuffer.append(HexHelper.DecConvertHex(0x00));//分包标志位
        stringBuffer.append("012C"); //心跳时间 300秒
        int size = stringBuffer.length() / 2;
        int first_byte = size / 256;
        int second_byte = size % 256;
        stringBuffer.replace(0, 2, HexHelper.DecConvertHex(first_byte));
        stringBuffer.replace(2, 4, HexHelper.DecConvertHex(second_byte));
        byte[] crc16Code = CRCTools.CRC16(HexHelper.hexStringToBytes(stringBuffer.toString().substring(16)));
        stringBuffer.replace(12, 16, HexHelper.bytesToHexString(crc16Code));
        String strDatHex = stringBuffer.toString();

        Log4j.i("创建 心跳 数据包 = " + strDatHex);
        String encrntHeader = strDatHex.substring(0, 16);
        String encryptData = strDatHex.substring(16, strDatHex.length());

        // The key is the same APP_TOKEN written into the header, read at call time.
        String encryptData_AES = HexHelper.bytesToHexString(VerifyTools.tokensEncrypt(HexHelper.hexStringToBytes(Constants.APP_TOKEN),
                HexHelper.hexStringToBytes(encryptData)));

        strDatHex = encrntHeader + encryptData_AES;
        return HexHelper.hexStringToBytes(strDatHex);
    }

    public static byte[] createDataPacketAppReg(Context context) {
        StringBuilder builder = new StringBuilder();
        // Builds a 68-byte payload of zeros in which only index 13, the fourteenth byte, is set to
        // 01.
        for (int i = 0; i < 68; i++) {
            if (i == 13) {
                builder.append("01");
            } else {
                builder.append("00");
            }
        }

        //拼接上数据域内容
        final String payLoad = builder.toString();

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("0000");//包首长度 占位控制
        stringBuffer.append(Constants.APP_TOKEN);
        stringBuffer.append("0000");//CRC 占位
        stringBuffer.append(HexHelper.DecConvertHex(0x2));
        stringBuffer.append(Config.SERVER_MAC);
        String strMySelfMac = HardwareHelper.getMacAddress(context).replace("-", "");
        stringBuffer.append(strMySelfMac);
        stringBuffer.append(HexHelper.DecConvertHex(0x0));
        stringBuffer.append(HexHelper.DecConvertHex(0x1));
        stringBuffer.append(HexHelper.DecConvertHex(Constants.Command.CmdReg.getCmd()));
        stringBuffer.append(HexHelper.DecConvertHex(Config.ACK_CMD));
        stringBuffer.append(HexHelper.DecConvertHex(0x00));//分包标志位
        stringBuffer.append(payLoad);
        int size = stringBuffer.length() / 2;
        int first_byte = size / 256;
        int second_byte = size % 256;
        stringBuffer.replace(0, 2, HexHelper.DecConvertHex(first_byte));
        stringBuffer.replace(2, 4, HexHelper.DecConvertHex(second_byte));
        //计算crc
        byte[] crc16Code = CRCTools.CRC16(HexHelper.hexStringToBytes(stringBuffer.toString().substring(16)));

        stringBuffer.replace(12, 16, HexHelper.bytesToHexString(crc16Code));
        String strDatHex = stringBuffer.toString();
        Log4j.i("创建注册数据包= " + strDatHex);
        String encrntHeader = strDatHex.substring(0, 16);
        String encryptData = strDatHex.substring(16, strDatHex.length());
        // Registration uses the token-keyed tokensEncrypt, so the result depends on the APP_TOKEN
        // in force when this is called.
        String encryptData_AES = HexHelper.bytesToHexString(VerifyTools.tokensEncrypt(HexHelper.hexStringToBytes(Constants.APP_TOKEN),
                HexHelper.hexStringToBytes(encryptData)));
        strDatHex = encrntHeader + encryptData_AES;

        return HexHelper.hexStringToBytes(strDatHex);
    }

    /**
     * 发送成推送到APP的数据
     *
     * @param context
     * @param pushDataHex
     * @return
     */
    public static byte[] createDataPacketPushFeedback(Context context, String pushDataHex) {

        // Sends pushDataHex back to the server under CmdPush, with a CRC and token-keyed
        // encryption like the heartbeat.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("0000");
        stringBuffer.append(Constants.APP_TOKEN);
        stringBuffer.append("0000");
        stringBuffer.append(HexHelper.DecConvertHex(0x2));
        stringBuffer.append(Config.SERVER_MAC);
        String strMySelfMac = HardwareHelper.getMacAddress(context).replace("-", "");
        stringBuffer.append(strMySelfMac);
        // The direction bytes here are 0x1 and then 0x0, where the other app-originated builders
        // use 0x0 and ACK_CMD.
        stringBuffer.append(HexHelper.DecConvertHex(0x1));
        stringBuffer.append(HexHelper.DecConvertHex(0x1));

        stringBuffer.append(HexHelper.DecConvertHex(Constants.Command.CmdPush.getCmd()));
        stringBuffer.append(HexHelper.DecConvertHex(0x0));
        stringBuffer.append(HexHelper.DecConvertHex(0x00));//分包标志位
        stringBuffer.append(pushDataHex);
        int size = stringBuffer.length() / 2;
        int first_byte = size / 256;
        int second_byte = size % 256;
        stringBuffer.replace(0, 2, HexHelper.DecConvertHex(first_byte));
        stringBuffer.replace(2, 4, HexHelper.DecConvertHex(second_byte));
        byte[] crc16Code = CRCTools.CRC16(HexHelper.hexStringToBytes(stringBuffer.toString().substring(16)));
        stringBuffer.replace(12, 16, HexHelper.bytesToHexString(crc16Code));
        String strDatHex = stringBuffer.toString();
        Log4j.e("createDataPacketPushFeedback创建数据包 = " + strDatHex);
        String encrntHeader = strDatHex.substring(0, 16);
        String encryptData = strDatHex.substring(16, strDatHex.length());
        String encryptData_AES = HexHelper.bytesToHexString(VerifyTools.tokensEncrypt(HexHelper.hexStringToBytes(Constants.APP_TOKEN),
                HexHelper.hexStringToBytes(encryptData)));

        strDatHex = encrntHeader + encryptData_AES;

        return HexHelper.hexStringToBytes(strDatHex);
    }

}
