/*
 * Protocol codes and shared defaults. Ack maps each reply status to its byte and Command maps each
 * packet command to its byte, read through getAck and getCmd. SdkApplication stamps every packet
 * it queues with a Command code and uses APP_REG_KEY as the preference key for its registered
 * flag.
 */
package com.minovel.library.config;

public class Constants {




    /***消息返回****/
    public enum Ack {
        /**
         * The codes do not follow declaration order, so compare getAck() values rather than
         * ordinal() to find a status.
         */
        AckOk(0), // 成功
        AckUndefined(0xFE), // 错误
        /**
         * 0xFF is also Config.ACK_CMD, the ack byte of a command packet.
         */
        AckUnResponse(0xFF),
        AckPackError(0x01), // 包格式错误 OPT
        AckPackLenError(0x02),// 包格式错误 OPT
        AckVerifiError(0x03), // 校验和大小
        AckNoSuchCmd(0x04), //命令不存在
        AckPayloadFormatError(0x05), //命令载荷长度错误
        AckDataError(0x06), //数据错误
        AckOffline(0x10), // 设备离线
        AckNoDevice(0x11), // 没有相应的设备
        AckRejected(0x12), //拒绝添加
        AckValideFail(0x13), //验证失败
        AckConnFull(0x14), //连接量超过
        AckExpire(0x15), //认证过期 当出现这条错误提示后，APP 应该重新注册以获取新 token
        AckTokenInvalid(0x16), //token失效
        AckMacDuplicant(0x17), //mac重复
        AckTimeout(0x18), //超时
        AckUpdateFail(0x30), //设备升级失败
        AckServerBusy(0x31), //服务器忙，请稍后再试
        AckUpdateLengthError(0x32), //升级过程中数据长度错误
        AckUpdateTokenError(0x33), //校验比值错误
        AckUpdateOffsetError(0x34), //镜像文件偏移错误
        AckUpdateRomError(0x35), //镜像CRC比值错误
        AckSlaveDeviceNone(0x40);


        private final int ack;

        Ack(int ack) {
            this.ack = ack;
        }

        public int getAck() {
            return ack;
        }
    }

    /***命令类型***/
    public enum Command {
        /**
         * CmdReg is 0x00 and CmdInit is 0x01 even though CmdInit is listed first, so ordinal()
         * never gives the wire code; use getCmd().
         */
        CmdInit(0x01), CmdReg(0x00), CmdBeat(0x02), CmdReToken(0x03), CmdForward(0x04),
        CmdConnect(0x32), CmdDataRW(0x30),
        CmdDataAddDeviceAp(0x33),
        CmdOfflinePush(0x20), CmdPush(0x21),
        CmdSumerTime(0x35),
        CmdDelete(0x61),    //删除
        CmdAdd(0x60),        //添加
        CmdCancel(0x62);    //订阅取消

        private final int cmd;

        Command(int cmd) {
            this.cmd = cmd;
        }

        public int getCmd() {
            return cmd;
        }
    }


    //**********************************  默认的服务器的MAC地址***************************************************************************************
    public static final String DEFAULT_SERVER_MAC = "000000000000";

    /**
     * Non-final, so a token can replace it at run time, while DEFAULT_APP_TOKEN keeps the initial
     * value.
     */
    public static String APP_TOKEN = "00000000";

    public static final String VIRTUAL_HOST_ADDR = "FF-FE";
    public static final String COMMON_DEVICE_ADDR = "00-00";
    public static final String DEFAULT_APP_TOKEN = "00000000";
    public static final String APP_REG_KEY = "APP_REG_KEY";

}
