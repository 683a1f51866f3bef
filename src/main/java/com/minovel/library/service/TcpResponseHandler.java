/*
 * Parses hex-encoded TCP frames from the server, decrypts their bodies and routes each reply to
 * the request waiting for it. handleTcpResponse checks the two-byte length, splits frames that
 * arrived together and recurses on each part. It then decrypts everything after the eight-byte
 * head with the four-byte token and reads the fixed header fields, unwrapping forwarded frames
 * first. Command, ack, push flag and MAC go to handleResponse. Pending requests live in
 * PacketManager's cache, keyed by MAC plus decimal command plus an optional sub-command; a reply
 * removes the matching entry and calls its observer's success or failure method. The token and
 * server MAC are stored in static config fields as frames arrive.
 */
package com.minovel.library.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.minovel.library.application.SdkApplication;
import com.minovel.library.config.Config;
import com.minovel.library.config.Constants;
import com.minovel.library.data.DataPacketFactory;
import com.minovel.library.data.PacketManager;
import com.minovel.library.data.RetainPacket;
import com.minovel.library.device.AbstractSmartDevice;
import com.minovel.library.device.DeviceManager;
import com.minovel.library.device.SmartDevice;
import com.minovel.library.util.DataSendDelegate;
import com.minovel.library.util.HexHelper;
import com.minovel.library.util.Log4j;
import com.minovel.library.util.VerifyTools;

import java.util.Iterator;
import java.util.Map;

public class TcpResponseHandler {
    public static String mURL = "http://api.sdkhost.example/v1/message/";

    /**
     * Takes the frame as a hex string with two characters per byte, so 52 characters is the
     * 26-byte minimum header; malformed input is logged and dropped by returning early.
     */
    public static void handleTcpResponse(final Context context, String data) throws ClassNotFoundException {
        if (data.length() < 52) {
            Log4j.e("数据包长度不够26字节 = " + data);
            return;
        }

        String lengthHigh = data.substring(0, 2);
        String lengthLow = data.substring(2, 4);
        // Big-endian two-byte length of the whole frame in bytes: for example "00" and "1E" give
        // 0*256+30 = 30 bytes, which is 60 hex characters.
        int length = (int) HexHelper.HexConverDec(lengthHigh) * 256
                + (int) HexHelper.HexConverDec(lengthLow);
        if (length != data.length() / 2) {
            Log4j.w("可能有多包在一起的情况 = " + data);
            // A declared length smaller than the data means several frames arrived together. With
            // a 30-byte length on 50 bytes of data, the first 60 characters are handled as one
            // frame and the last 40 go through this method again, where they are dropped for being
            // under 52 characters. A length of zero, or one larger than the data, is discarded.
            if (length > 0 && length < (data.length() / 2)) {
                int firstLength = length * 2;

                String firstData = data.substring(0, firstLength);
                String lastData = data.substring(firstLength);

                handleTcpResponse(context, firstData);
                handleTcpResponse(context, lastData);
            } else {
                Log4j.w("数据包长度有问题 = " + data);
            }

            return;
        }

        String token = data.substring(4, 12);

        // Overwrites the shared token with the one at characters 4 to 12 of each frame that passes
        // the length checks.
        Constants.APP_TOKEN = token;

        // Only the eight-byte head stays in clear. Everything after character 16 is decrypted with
        // the token, and the plaintext head is put back in front so that the offsets below index
        // the full frame.
        String PacketHead = data.substring(0, 16);
        String body = data.substring(16);

        byte[] byteToken = HexHelper.hexStringToBytes(token);
        byte[] packetNoHead = HexHelper.hexStringToBytes(body);

        // 解密数据
        byte[] resPacket = VerifyTools.tokensDecrypt(byteToken, packetNoHead);
        String strRseponse = HexHelper.bytesToHexString(resPacket);

        String newData = PacketHead + strRseponse;

        // Decryption may change the body length, so the 26-byte minimum is checked again on the
        // rebuilt frame.
        if (newData.length() < 52) {
            Log4j.e("解密后数据包长度不够26字节 = " + newData);
            return;
        }

        // Decrypted header layout in hex characters: 16-18 head byte, 18-30 six-byte MAC, 30-42
        // six-byte server MAC, then one byte each for encryption code, push flag, command, ack and
        // data length, with the payload from 52.
        String szhead = newData.substring(16, 18);
        String szmac = newData.substring(18, 30);
        String szserverMac = newData.substring(30, 42);

        String szencryCode = newData.substring(42, 44);
        String szIsPush = newData.substring(44, 46);
        String szcmd = newData.substring(46, 48);
        String szack = newData.substring(48, 50);
        String szDatalength = newData.substring(50, 52);

        String mmac = szmac;
        String packetCmd = szcmd;
        String packetAttachData = newData.substring(52);

        Config.SERVER_MAC = szserverMac;

        if (packetCmd.equals("04")) {
            Log4j.e("服务器已收到转发数据");
        }

        // Ack checks come before command checks. An invalid token triggers a fresh token request,
        // and an offline ack fails the pending request for this MAC; neither frame reaches
        // handleResponse.
        if (HexHelper.HexConverDec(szack) == Constants.Ack.AckTokenInvalid.getAck()) {
            // 初始化数据
            Log4j.e("TOKEN无效, Application 重新初始化");
            SdkApplication.getInstance().regetToken();
            return;
        } else if (HexHelper.HexConverDec(szack) == Constants.Ack.AckOffline.getAck()) {
            Log4j.e("设备离线, ACK = " + szack + ", mac = " + mmac + "packet:" + newData);
            notifySmartDeviceFail(newData, mmac, packetCmd, AbstractSmartDevice.DeviceStatus.OFFLINE, "");
            return;
        }

        //服务器,APP  推送消息
        if (HexHelper.HexConverDec(packetCmd) == Constants.Command.CmdPush.getCmd()) {
            return;
        }

        // A forwarded frame carries a device's own header inside its payload. Its MAC, command and
        // ack replace the outer ones, and the byte at inner characters 28-30 is passed as the push
        // flag.
        if (HexHelper.HexConverDec(packetCmd)
                == Constants.Command.CmdForward.getCmd()) {
            String deviceHead = newData.substring(52);

            // 36 hex characters is the 18-byte inner header; shorter payloads cannot be parsed.
            if (deviceHead.length() < 36) {
                Log4j.e("转发数据包长度不够 = " + newData);
                return;
            }

            String devencryCode = deviceHead.substring(2, 14);
            String devmac = deviceHead.substring(14, 26);
            String devserverMac1 = deviceHead.substring(26, 28);
            String deververMac2 = deviceHead.substring(28, 30);
            String devpacketCmd = deviceHead.substring(30, 32);
            String devpacketAck = deviceHead.substring(32, 34);
            String devdatalength = deviceHead.substring(34, 36);
            String devpacketData = deviceHead.substring(36);

            handleResponse(context, devpacketData, (int) HexHelper.HexConverDec(devpacketCmd),
                    (int) HexHelper.HexConverDec(devpacketAck),
                    (int) HexHelper.HexConverDec(deververMac2), devmac);
        } else {

            handleResponse(context, packetAttachData,
                    (int) HexHelper.HexConverDec(packetCmd),
                    (int) HexHelper.HexConverDec(szack),
                    (int) HexHelper.HexConverDec(szIsPush), mmac);
        }
    }

    /**
     * Answers a server push by putting the payload after the 26-byte header into a feedback
     * packet. That packet is queued under the fixed key "AnyWay" with an observer that only logs
     * the outcome. It expects the full decrypted frame of at least 52 characters, or substring
     * throws.
     */
    protected static void recPushMessage(Context context, String packet) {
        String cmdData = packet.substring(52, packet.length());
        // 返回服务器
        byte[] finalPacket = DataPacketFactory.createDataPacketPushFeedback(context, cmdData);

        RetainPacket pack = new RetainPacket();

        pack.setCmd(Constants.Command.CmdPush.getCmd());

        pack.setHexPacket(finalPacket);

        pack.setPackObserver(new DataSendDelegate() {

            @Override
            public void notifyTcpPacketSendSucceed(Object data) {
                Log4j.i("APP收到推送消息， 应答成功");
            }

            @Override
            public void notifyTcpPacketFailed(AbstractSmartDevice.DeviceStatus deviceStatus) {
                Log4j.i("APP收到推送消息， 应答失败");
            }
        });

        PacketManager.putTcpPacket("AnyWay", pack);
    }

    /**
     * Fails the pending request for an offline device. For ordinary frames the outer MAC and
     * command form the cache key; for forwarded frames the key comes from the inner header, which
     * needs 52 + 36 characters.
     */
    protected static void notifySmartDeviceFail(String packet, String mmac, String packetCmd,
                                                AbstractSmartDevice.DeviceStatus deviceStatus, String secondCmd) {
        if (HexHelper.HexConverDec(packetCmd)
                != Constants.Command.CmdForward.getCmd()) {
            setSmartDeviceStatus(mmac, packetCmd, deviceStatus, secondCmd);
        } else {
            if (packet.length() < 52 + 36) {
                Log4j.e("转发数据包长度不够 = " + packet);
                return;
            }

            String deviceHead = packet.substring(52);

            String devencryCode = deviceHead.substring(2, 14);
            String devmac = deviceHead.substring(14, 26);
            String devserverMac1 = deviceHead.substring(26, 28);
            String deververMac2 = deviceHead.substring(28, 30);
            String devpacketCmd = deviceHead.substring(30, 32);
            String devpacketAck = deviceHead.substring(32, 34);
            String devdatalength = deviceHead.substring(34, 36);

            // The inner command and the 12 characters at inner offset 2 are what is passed on to
            // build the key.
            setSmartDeviceStatus(devencryCode, devpacketCmd, deviceStatus, secondCmd);
        }
    }

    /**
     * Builds the cache key as MAC + decimal command + sub-command: MAC A1B2C3D4E5F6, command "0A"
     * and sub-command "" give A1B2C3D4E5F610. A request cached under that key is removed, then its
     * observer, if set, gets notifyTcpPacketFailed with the given status. With no match, nothing
     * happens.
     */
    protected static void setSmartDeviceStatus(final String mac, String cmd,
                                               AbstractSmartDevice.DeviceStatus deviceStatus, String secondCmd) {
        String offlineDevice = mac + HexHelper.HexConverDec(cmd) + secondCmd;

        Map<String, RetainPacket> sendedPackets = PacketManager.getAllCachedPacket();

        Log4j.w("\n======= 收到离线消息, 离线设备 = " + offlineDevice + " ======= ");

        if (sendedPackets.containsKey(offlineDevice)) {
            RetainPacket retainPacket = sendedPackets
                    .get(offlineDevice);

            // Removing before notifying means a second reply for the same key finds nothing and
            // cannot notify the observer twice.
            removeItemSafely(sendedPackets, offlineDevice);

            if (retainPacket.getPackObserver() != null) {
                retainPacket.getPackObserver()
                        .notifyTcpPacketFailed(deviceStatus);
            }
        }
    }

    /**
     * Matches a parsed reply to its cached request and notifies it. Keys here use the command as a
     * decimal int, the same form setSmartDeviceStatus builds.
     */
    private static void handleResponse(Context context, String packetData,
                                       int packetCmd, int packetAck, int pushFlag, String mmac) {

        // Connection-refusal acks fail the pending mac+command request with FAIL and end
        // processing, whatever the command.
        if (packetAck == Constants.Ack.AckNoDevice.getAck()
                || packetAck == Constants.Ack.AckRejected.getAck()
                || packetAck == Constants.Ack.AckValideFail.getAck()
                || packetAck == Constants.Ack.AckConnFull.getAck()) {
            Log.e("设备连接失败", "ack:" + packetAck);
            String sandedPackageKey = mmac + packetCmd;
            Map<String, RetainPacket> sendedPackets = PacketManager.getAllCachedPacket();

            if (sendedPackets.containsKey(sandedPackageKey)) {
                RetainPacket retainPacket = sendedPackets
                        .get(sandedPackageKey);
                removeItemSafely(sendedPackets, sandedPackageKey);

                if (retainPacket.getPackObserver() != null) {
                    Log4j.e("设备连接失败notifyTcpPacketFailed");
                    retainPacket.getPackObserver().notifyTcpPacketFailed(
                            AbstractSmartDevice.DeviceStatus.FAIL);
                }
            }
            return;
        }

        // A push flag of 1 ends processing after the failure-ack check, so such replies never
        // complete a cached request.
        if (pushFlag == 1) {
            return;
        }

        String sandedPackageKey = mmac + packetCmd;

        // These commands are cached under the bare command number, without a MAC, so their replies
        // match by command alone.
        if (packetCmd == Constants.Command.CmdInit.getCmd()
                || packetCmd == Constants.Command.CmdReg.getCmd()
                || packetCmd == Constants.Command.CmdReToken.getCmd()
                || packetCmd == Constants.Command.CmdBeat.getCmd()
                || packetCmd == Constants.Command.CmdDataAddDeviceAp.getCmd()) {
            sandedPackageKey = packetCmd + "";
        } else if (packetCmd == Constants.Command.CmdDataRW.getCmd()) {
            // A read/write payload starts with a two-byte slave code and a one-byte sub-command;
            // under six characters it cannot be keyed.
            if (packetData.length() < 6) {
                Log4j.e("\n\n##############################");
                Log4j.e("错误的数据 = " + packetData);
                Log4j.e("##############################\n\n");
                return;
            }

            String szslaveCode = packetData.substring(0, 4); // 分机号
            String szsecondCmd = packetData.substring(4, 6);

            // Read/write requests are keyed per sub-command, so several pending requests to one
            // device use distinct keys.
            sandedPackageKey = mmac + packetCmd + szsecondCmd;

            if (packetAck == Config.ACK_CMD) {
                // Devices are looked up under MAC plus slave code.
                SmartDevice device = DeviceManager.getSmartDevice(mmac
                        + szslaveCode);
                if (device == null) {
                    Log4j.e("设备为null " + mmac + szslaveCode);
                } else {
                    Log4j.e("设备返回数据");
                    // The data type is the same byte as the sub-command read above.
                    String szdatatype = packetData.substring(4, 6);
                    // Type 04 returns before the cache lookup below, so it never completes a
                    // pending request.
                    if (szdatatype.equals("04")) {
                        Log4j.e("设备推送的04数据不处理");
                        return;
                    }

                    if (szdatatype.equals("01")) {
                        device.setTypeOneData(packetData);
                    } else if (szdatatype.equals("02")) {
                        device.setTypeTwoData(packetData);
                    } else if (szdatatype.equals("03")) {
                        // Type 03 drops the six-character prefix. The stripped data is what the
                        // device, the broadcast and a success observer receive.
                        packetData = packetData.substring(6,
                                packetData.length());
                        device.setProgramData(packetData);
                    } else if (szdatatype.equals("00")) {
                        device.setTypeZeroData(packetData);
                    } else if (szdatatype.equals("07")) {
                        device.setTypeSevenData(packetData);
                    }

                    device.pushDeviceDataFeedback(szdatatype);

                    Intent intent = new Intent();
                    if (szdatatype.equals("07")) {
                        intent.setAction(Config.BROADCAST_DETAIL_ADD_DEVICE);
                        Log4j.e("handleResponse" + "sendBroadcast07");
                    } else {
                        intent.setAction(Config.BROADCAST_SMARTDEVICE_DATA_CHANGE);
                    }

                    intent.putExtra("data", packetData);
                    intent.putExtra(Config.SMARTDEVICE_MAC, mmac);
                    intent.putExtra("slaveCode", szslaveCode);
                    intent.putExtra("secondCmd", szsecondCmd);
                    intent.putExtra("datatype", szdatatype);
                    // setPackage limits delivery to receivers in this app's package.
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                    Log4j.e("handleResponse" + "sendBroadcast");
                }
            } else if (packetAck == Constants.Ack.AckOffline.getAck()) {
                Log4j.e("设备离线, ACK = " + packetAck + ", mac = " + mmac);

                // The command is turned back into hex because the failure path parses it again.
                // Since this is not the forward command, the outer MAC and the sub-command form
                // the key.
                notifySmartDeviceFail(packetData, mmac,
                        HexHelper.DecConvertHex(packetCmd),
                        AbstractSmartDevice.DeviceStatus.OFFLINE, szsecondCmd);
            }
        }

        // Only an OK ack completes a request: the entry is removed and its observer receives the
        // payload.
        Map<String, RetainPacket> sendedPackets = PacketManager.getAllCachedPacket();
        if (sendedPackets.containsKey(sandedPackageKey)
                && packetAck == Constants.Ack.AckOk.getAck()) {
            RetainPacket retainPacket = sendedPackets
                    .get(sandedPackageKey);
            Log4j.e("设备回复的数据包:"+packetData);
            removeItemSafely(sendedPackets, sandedPackageKey);

            if (retainPacket.getPackObserver() != null) {
                retainPacket.getPackObserver().notifyTcpPacketSendSucceed(
                        packetData);
            }
        } else if (packetCmd != Constants.Command.CmdDataRW.getCmd()) {
            // For delete, a no-slave-device ack fails the pending request instead.
            if (packetCmd == Constants.Command.CmdDelete.getCmd()
                    && sendedPackets.containsKey(sandedPackageKey)
                    && packetAck == Constants.Ack.AckSlaveDeviceNone.getAck()) {

                RetainPacket retainPacket = sendedPackets
                        .get(sandedPackageKey);

                removeItemSafely(sendedPackets, sandedPackageKey);

                if (retainPacket.getPackObserver() != null) {
                    retainPacket.getPackObserver().notifyTcpPacketFailed(
                            AbstractSmartDevice.DeviceStatus.FAIL);
                }
            } else {
                // Any other reply is logged as unsupported, except offline pushes, which are
                // passed over silently.
                if (packetCmd != Constants.Command.CmdOfflinePush.getCmd()) {
                    Log4j.w("UnSupportted Packet = " + packetCmd);
                }
            }
        }
    }

    /**
     * Removes the entry through the key-set iterator, which writes through to the map, stopping at
     * the first equal key. An absent key leaves the map unchanged.
     */
    protected static void removeItemSafely(Map<String, RetainPacket> map,
                                           String deleteItemKey) {
        Iterator<String> iter = map.keySet().iterator();

        while (iter.hasNext()) {
            if (iter.next().equals(deleteItemKey)) {
                iter.remove();
                break;
            }
        }
    }
}
