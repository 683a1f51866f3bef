/*
 * Adds a device to Wi-Fi by running two provisioning paths at once. In the hotspot path the phone
 * joins the device's access point, repeatedly hands an SSID/password packet to a UDP broadcast
 * intent, then rejoins the target network. In the multicast smart-link path the credentials are
 * pushed over the air while a one-key packet is sent every second. Either path ends by polling the
 * device's online state over TCP, or by the one-key result broadcast. Flags such as
 * mOneKeyFeedbacked, mAPPacketReceived, isLinked and mSmartDeviceOnline are written by the
 * receiver, listeners, timer and threads and read by polling loops. Construct the object, call
 * add, and call stop to unregister.
 */
package com.minovel.library.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.minovel.library.R;
import com.minovel.library.config.Config;
import com.minovel.library.config.Constants;
import com.minovel.library.data.DataPacketFactory;
import com.minovel.library.data.PacketManager;
import com.minovel.library.data.RetainPacket;
import com.minovel.library.device.AbstractSmartDevice;
import com.minovel.library.service.BindService;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 添加设备工具类
 */
public class AddDeviceUtil {

    /**
     * Used for receiver registration, starting the service and every outgoing broadcast.
     */
    private Context mContext;
    /**
     * Set only in startEasylink and null before that, so the receiver and the hotspot callback
     * check it before stopping it.
     */
    private ISmartLinker mSmartLink;

    /**
     * Created in the constructor; the hotspot connect, scans, SSID lookups and Wi-Fi configuration
     * all go through it.
     */
    private APModeManager mApModeManager = null;
    /**
     * Set by onCompleted; lets the progress loop keep stepping toward 80 once the earlier branches
     * stop matching.
     */
    private boolean isCompleted = false;

    public static int mType;

    private String ssidFieldTxt;
    private String passwdText;
    /**
     * Set by stop and read by the sendByEasylink loop, which then breaks out.
     */
    private boolean IsStop;

    //绑定方式是否是网关模式
    private boolean mIsHub = false;

    private static final String TAG = "AddDeviceUtil";

    //设备检索完毕的标识
    protected boolean mOneKeyFeedbacked;

    /**
     * Shared progress percentage, raised in steps by sendByEasylink and set to 80 when that loop
     * exits through a success or stop flag.
     */
    private int mProgress = 0;

    /**
     * Lets stop unregister only once, so a second stop call does nothing.
     */
    private boolean broadcastIsregist = false;

    /**
     * Set when the hotspot connect succeeds; it ends the sendByEasylink loop.
     */
    private boolean ApIsConfig = false;

    /**
     * add device 回调广播
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver only acts on the four Config actions below; the Wi-Fi actions also
            // registered match no branch.
            String action = intent.getAction();
            if (action.equals(Config.ACTION_ADD_DEVICE_RESULT)) {//设备检索完毕时 一件配置的
                //忽略重复广播包
                if (!mOneKeyFeedbacked) {
                    // Set before anything else so a second delivery of the same result goes to the
                    // else branch.
                    mOneKeyFeedbacked = true;
                    // These extras are stored in fields and carried in the success broadcast.
                    mDeviceType = intent.getStringExtra("deviceType");
                    mDeviceVCode = intent.getStringExtra("deviceVCode");
                    mDeviceMac = intent.getStringExtra("deviceMac");
                    //smartlink
                    if (mSmartLink != null) {
                        // The hotspot search is stopped here only when smart-link was started.
                        mApModeManager.stopSearch();
                        mSmartLink.stop();
                    }
                    sendMessageAddDeviceSuccess();
                } else {
                    Log4j.e("*****************************收到重复广播包");
                }

            } else if (action.equals(Config.ACTION_ADD_DEVICE_AP_RESULT)) {//设备检索完毕时 ap过来的
                // Releases the sendPacket timer, which holds back while still on the device
                // hotspot until this flag is true.
                mAPPacketReceived = true;
                // This MAC is the one findDeviceByTcpChannel later queries.
                mDeviceMac = intent.getStringExtra(Config.DEVICE_ADDED_MAC);

                Log4j.e("receive ap feedback " + mDeviceMac + "\n");
            } else if (action.equals(Config.BROADCAST_TCPCHANEL_OK)) {//tcp连接成功
                // Together with isLinked, this gates whether findDeviceByTcpChannel sends its
                // query.
                mTcpChanelIsOK = true;
            } else if (action.equals(Config.BROADCAST_TCPCHANEL_FAIL)) {//tcp连接失败
                mTcpChanelIsOK = false;
            }
        }
    };

    /**
     * 构造函数 初始化
     *
     * @param context
     */
    public AddDeviceUtil(Context context, boolean IsHub) {

        mContext = context;
        this.mIsHub = IsHub;

        // The hotspot connect, scans and Wi-Fi configuration all go through this manager, so it
        // must exist before add is called.
        mApModeManager = new APModeManager(context);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(Config.ACTION_ADD_DEVICE_RESULT);
        intentFilter.addAction(Config.ACTION_ADD_DEVICE_AP_RESULT);
        intentFilter.addAction(Config.BROADCAST_TCPCHANEL_OK);
        intentFilter.addAction(Config.BROADCAST_TCPCHANEL_FAIL);
        // This is always false on a new instance, so each object registers its receiver once.
        if (!broadcastIsregist) {
            broadcastIsregist = true;

            // On Android 13 and later a receiver must declare its export state; NOT_EXPORTED
            // blocks other apps, and this class's own broadcasts set the package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(broadcastReceiver, intentFilter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(broadcastReceiver, intentFilter);
            }
        }

        //start BindService
        mContext.startService(new Intent(mContext, BindService.class));
    }

    //开始添加设备
    public void add(String ssid, String pwd) {

        // add starts the hotspot path first and then the smart-link path; both run in parallel.
        Log4j.e("AddDeviceUtil:add");

        // These two flags are reset so a repeated add does not stop at once on a stale result or
        // stop request.
        mOneKeyFeedbacked = false;
        IsStop = false;

        ssidFieldTxt = ssid;
        passwdText = pwd;

        //ap
        connectDeviceByApMode(ssid, pwd);

        // A failure to start smart-link is only logged; the hotspot path already started keeps
        // running.
        try {
            startEasylink(ssid, pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 启动smartlink一键配置
     *
     * @throws Exception
     */
    public void startEasylink(String ssid, String pwd) throws Exception {

        // A shared singleton; the listener is replaced on every call.
        mSmartLink = MulticastSmartLinker.getInstance();
        mSmartLink.setOnSmartLinkListener(mSmartLinkcallback);

        // The library takes the password before the SSID.
        mSmartLink.start(mContext, pwd, ssid);

        // In hub mode the one-key loop starts at once; otherwise onCompleted starts it.
        if (mIsHub){
            sendByEasylink();
        }
    }


    /**
     * smartlink 统一用这个配置
     *
     * @throws Exception
     */
    private void sendByEasylink() throws Exception {
        // Elapsed seconds are counted from here for the timeout and the log.
        final long startTime = System.currentTimeMillis();
        new Thread() {
            @Override
            public void run() {

                while (true) {

                    long timeCount = (System.currentTimeMillis() - startTime) / 1000;
                    long result = timeCount % 5;

                    // Any of these flags breaks the loop, and control falls through to progress
                    // 80.
                    if (mOneKeyFeedbacked || ApIsConfig || IsStop || mSmartDeviceOnline) {
                        break;
                    }

                    Log4j.e("smart_config_duration:" + timeCount + "ApIsConfig:" + ApIsConfig);

                    // After 120 seconds the loop reports failure and returns without setting
                    // progress to 80.
                    if (timeCount >= 120 && !mOneKeyFeedbacked) {
                        sendMessageAddDeviceFailed();
                        Log4j.e("<<==配置超时==>>");
                        return;
                    } else {
                        // For example, while unlinked it goes 5, 10 … 30 in six ticks. If linking
                        // happens at 30 it goes 40, 50, 60. After completion it goes 65 … 80, five
                        // per tick.
                        if (!isLinked && mProgress < 30) {
                            mProgress = mProgress + 5;
                            sendProgressChange(mProgress);
                        } else if (isLinked && mProgress < 60) {
                            mProgress = mProgress + 10;
                            sendProgressChange(mProgress);
                        } else if (isCompleted && mProgress < 80) {
                            mProgress = mProgress + 5;
                            sendProgressChange(mProgress);
                        }
                    }

                    try {
                        // This paces the loop, so there is one packet and one progress step per
                        // second.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //一秒发送一次
                    String deviceMac = HardwareHelper.getMacAddress(mContext);
                    Log4j.e("mac = " + deviceMac);
                    if (deviceMac == null) {
                        return;
                    }
                    // Dashes are stripped so the MAC is pure hex inside the packet.
                    if (deviceMac.contains("-")) {
                        deviceMac = deviceMac.replace("-", "");
                    }
                    String onKeyPacket = createOneKeyPacket(deviceMac);
                    // The one-key packet goes to port 10000, unlike the hotspot packet on port
                    // 44444.
                    sendUdpDatagram(onKeyPacket, Config.UDP_BROADCAST_IP, 10000);
                }

                mProgress = 80;
                sendProgressChange(mProgress);
            }
        }.start();
    }


    /**
     * 停止添加设备
     */
    public void stop() {
        // The flag ends the one-key loop; the TCP polling thread and the sendPacket timer are not
        // touched here.
        IsStop = true;
        mApModeManager.stopSearch();

        if (broadcastIsregist) {
            mContext.unregisterReceiver(broadcastReceiver);
            broadcastIsregist = false;
        }

    }

    protected void connectDeviceByApMode(final String ssid, final String pwd) {
        Log.e(TAG, "connectDeviceByApMode");
        // If the chosen network is the device's own hotspot, the hotspot path aborts with a toast;
        // add still starts smart-link.
        if(ssid.equals(APModeManager.SSID)){
            toast(mContext.getString(R.string.select_wifi_again));
            return ;
        }
        // Cleared before connecting so feedback from an earlier attempt cannot release the
        // sendPacket timer.
        mAPPacketReceived = false;
        Callback callback = new Callback() {
            @Override
            public void onSuccess(Object obj) {
                if (mSmartLink != null) {
                    mSmartLink.stop();
                }
                // Setting this ends the sendByEasylink loop.
                ApIsConfig =true;
                sendPacket(ssid, pwd);//发送配置Wifi AP广播的udp数据包
                Log4j.e("------connectDeviceByApMode------onSuccess");
            }

            @Override
            public void onFail(Object obj) {
                // Setting the count to the limit makes a running sendPacket timer cancel and
                // report failure on its next tick.
                count = max_retry_count;
                if (mSmartLink != null) {
                    mSmartLink.stop();
                }
            }
        };

        //连接设备热点
        mApModeManager.connectToDevice(callback);

    }

    /**
     * Sent before the hotspot packets, because the phone is leaving its normal network.
     */
    protected void noticeTcpShutdown() {
        Intent intent = new Intent();
        intent.setAction(Config.BROADCAST_NETWORK_CLOSE);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * Builds a hex-string packet: a 16-character plain header (length, token, checksum), then a
     * body encrypted with the app token.
     */
    static String createOneKeyPacket(String mac) {
        StringBuffer buffer = new StringBuffer();

        // These strings are appended as returned, so their lengths feed straight into the length
        // field.
        String timezone = EtopDataUtil.obtianTimezone();
        String domain = EtopDataUtil.obtianDomain();
        String port = EtopDataUtil.obtainPort();

        //包长度占位
        buffer.append("0000");
        // The fixed offsets used below require APP_TOKEN to be 8 hex characters. That puts the
        // checksum placeholder at 12–16 and the body at 16.
        buffer.append(Constants.APP_TOKEN);
        //校验码
        buffer.append("0000");
        //添加设备命令
        buffer.append("02");
        //六字节密码
        buffer.append("000000000000");
        //设备MAC
        buffer.append(mac);
        // Fixed literal fields follow the MAC.
        String infoCmd = "000133";
        buffer.append(infoCmd);
        String etcDatas = "FF00";
        buffer.append(etcDatas);
        // 时区
        buffer.append(timezone);
        // 设备要连接的平台域名
        buffer.append(domain);
        //平台要分配的端口
        buffer.append(port);

        // 虚拟包长度 = 包长(16进制)/2(两个十六进制为一个字节, 虚拟包一个字节对应一个整数)
        int vSize = buffer.length() / 2;
        // 取长度高位字节
        int high = vSize / 256;
        // 取长度低位字节
        int low = vSize % 256;

        // 包长度高位字节(16进制)
        String lenHigh = HexHelper.DecConvertHex(high);
        // 包长度低位字节(16进制)
        String lenLow = HexHelper.DecConvertHex(low);
        // 包长度高位字节(16进制)替换"0"位置上的"00"
        buffer.replace(0, 2, lenHigh);
        // 包长度低位字节(16进制)替换"1"位置上的"00"
        buffer.replace(2, 4, lenLow);

        //对数据包进行校验

        String CRC16 = HexHelper.bytesToHexString(CRCTools.CRC16(HexHelper.hexStringToBytes(buffer.toString().substring(16))));
        // By now the first four characters hold the byte count: 600 hex characters give 300 bytes,
        // so high 1 and low 44. The CRC-16 covers only the body from character 16 onward and
        // replaces the placeholder at 12–16.
        buffer.replace(12, 16, CRC16);

        // The header stays readable; only the body after character 16 is encrypted with the token
        // bytes.
        String temp = buffer.toString();
        Log4j.e("createOneKeyPacket--Raw:" + temp);
        // 虚拟包头部分，未被加密部分
        String mark = temp.substring(0, 16);
        // 待加密的数据部分
        String data = temp.substring(16, temp.length());
        // 加密后数据包
        temp = mark + HexHelper.bytesToHexString(VerifyTools.tokensEncrypt(HexHelper.hexStringToBytes(Constants.APP_TOKEN), HexHelper.hexStringToBytes(data)));

        Log4j.e("createOneKeyPacket:" + temp);
        return temp;
    }

    /**
     * Builds the hotspot provisioning payload as a hex string with a one-byte additive checksum.
     */
    static String createAPAccount(String deviceMac, String ssid, String pwd) {
        StringBuffer buffer = new StringBuffer();

        //固定长度为8byte的字符串
        byte[] tmpByte = {50, 48, 50, 54, 65, 80, 67, 71};

        // The fixed 8-byte tag is used twice: hex-encoded as the payload prefix and summed into
        // the checksum.
        String bytesToHexStrTag = DataTypeConverter.bytesToHexString(tmpByte);

        int ssidLen = 0;
        int pwdLen = 0;
        byte[] ssidByte = null;
        byte[] pwdByte = null;

        // Java guarantees UTF-8, so in practice the lengths are the true byte counts and the
        // arrays are non-null.
        try {
            ssidByte = ssid.getBytes("UTF-8");
            pwdByte = pwd.getBytes("UTF-8");
            ssidLen = ssidByte.length;
            pwdLen = pwdByte.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Lengths are in bytes, not characters, so a multibyte SSID counts more than its visible
        // length.
        String hexStrSSIDLen = DataTypeConverter.DecConvertHex(ssidLen);
        String hexStrPSWLen = DataTypeConverter.DecConvertHex(pwdLen);
        String bytesToHexStrSSID = DataTypeConverter.bytesToHexString(ssidByte);
        String bytesToHexStrPSW = DataTypeConverter.bytesToHexString(pwdByte);
        String bytesToHexStrTimezone = EtopDataUtil.obtianTimezone();
        String hexStrDomain = EtopDataUtil.obtianDomain();
        String hexstrPort = EtopDataUtil.obtainPort();

        Log.e(TAG, "bytesToHexStrSSID" + bytesToHexStrSSID + "sourceMac" + deviceMac);

        // Each field is reduced to an int; the checksum is the sum of all of them plus 1.
        int ckHeader = CheckCodeUtil.bytes2int(tmpByte);
        int ckTimezone = CheckCodeUtil.hex2int(TimezoneUtil.getTimeZone());
        int ckDomain = CheckCodeUtil.str2char2int("cloud1.platform.example");
        int ckPortHexstr = CheckCodeUtil.hexstr2int(hexstrPort);
        int ckSlen = CheckCodeUtil.hex2int(hexStrSSIDLen);
        int ckPlen = CheckCodeUtil.hex2int(hexStrPSWLen);
        int ckSSID = CheckCodeUtil.bytes2int(ssidByte);
        int ckPSW = CheckCodeUtil.bytes2int(pwdByte);
        int ckSourceMac = CheckCodeUtil.hexstr2int(deviceMac);
        int checkcodesum = (ckHeader + ckTimezone + ckDomain + ckPortHexstr + ckSlen + ckPlen + ckSSID +
                ckPSW + ckSourceMac + 1);
        // The sum goes through a string and back to an int, then to hex, and only the last two hex
        // digits are kept. For 419 (0x1A3), that is the low byte A3.
        String cheacksumstr = String.valueOf(checkcodesum);
        String cheackCode = HexHelper.intToHex(Integer.parseInt(cheacksumstr));
        String cheackstr = cheackCode.substring(cheackCode.length() - 2);


        Log.e("createAPAccount", "ckHeader:" + ckHeader + "ckTimezone:" + ckTimezone +
                "ckDomain:" + ckDomain + "ckPortHexstr:" + ckPortHexstr + "ckSlen:" + ckSlen +
                "ckPlen:" + ckPlen + "ckSSID:" + ckSSID + "ckPSW:" + ckPSW + "ckSourceMac:" + ckSourceMac +
                "checkcodesum:" + checkcodesum + "cheacksumstr:" + cheacksumstr + "cheackCode:" + cheackCode +
                "cheackstr:" + cheackstr);


        // Field order: tag, MAC, 01, SSID length, password length, SSID, password, check byte,
        // timezone, domain, port.
        return buffer.append(bytesToHexStrTag).append(deviceMac).append("01").append(hexStrSSIDLen).append(hexStrPSWLen).append(bytesToHexStrSSID).
                append(bytesToHexStrPSW).append(cheackstr).append(bytesToHexStrTimezone).append(hexStrDomain).append(hexstrPort).
                toString().trim();
    }


    protected void sendPacket(final String ssid, final String pwd) {

        try {
            // A null MAC throws at contains and lands in the catch below, which reports failure.
            String macAddress = HardwareHelper.getMacAddress(mContext);
            Log4j.e("mac = " + macAddress);
            if (macAddress.contains("-")) {
                macAddress = macAddress.replace("-", "");
            }
            final String payload = createAPAccount(macAddress, ssid, pwd);

            final Timer timer = new Timer();
            // Reset here because onFail may have set it to the limit.
            count = 0;
            Log4j.e("sendPacket to " + ssid);

            noticeTcpShutdown();
            // The first tick runs at once. Each tick also sleeps 2 s on the single timer thread,
            // so sends come roughly every 2–3 s.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // There are at most max_retry_count (20) sends before the else branch gives
                    // up.
                    if (count < max_retry_count) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        count++;
                        Log4j.e("<<==发送UDP广播数据包=>>");
                        sendUdpDatagram(payload, Config.UDP_BROADCAST_IP, 44444);
                        WifiManager wifiManager = mApModeManager.getWifiManager();
                        // With Wi-Fi off the tick returns without cancelling, so the next tick
                        // tries again and uses up another retry.
                        if (!wifiManager.isWifiEnabled()) {
                            Log4j.w("WIFI已关闭，请检查");
                            return;
                        }
                        // While still on the device hotspot, each tick resends and waits until the
                        // AP feedback broadcast arrives.
                        if (mApModeManager.isDeviceApConnected()) {
                            if (!mAPPacketReceived) {
                                Log4j.e("wait for ap feedback...");
                                return;
                            } else {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        String currentSSID = mApModeManager.getSsid();
                        Log4j.w("current ssid = " + currentSSID);
                        // Android reports SSIDs in double quotes, so the target is compared in
                        // that form; if it matches, the phone is already back on the target
                        // network.
                        if (currentSSID.equals("\"" + ssid + "\"")) {
                            Log4j.e("return...");
                            findDeviceByTcpChannel();
                            timer.cancel();
                            return;
                        }

                        Log4j.e("last step, connect wifi...");

                        // When a scan finds the network, its security type is passed on; otherwise
                        // the overload without a security type is used.
                        ScanResult matchedScanResult = mApModeManager.getApInfoByScan("\"" + ssid + "\"");
                        boolean status;

                        if (matchedScanResult != null) {
                            int security = mApModeManager.getSecurity(matchedScanResult);
                            status = mApModeManager.configWifiV6x(ssid, pwd, security);
                        } else {
                            status = mApModeManager.configWifiV6x(ssid, pwd);
                        }
                        Log4j.e("connect wifi = " + status);
                        // Connecting is tried once: failure is broadcast, and success starts the
                        // TCP online query.
                        if (!status) {
                            sendMessageAddDeviceFailed();
                        } else {
                            findDeviceByTcpChannel();
                        }

                        // The timer is cancelled after one connect attempt, whatever its outcome.
                        timer.cancel();
                    } else {
                        // The retry budget is used up, either by sends or by onFail.
                        timer.cancel();
                        sendMessageAddDeviceFailed();
                    }
                }
            }, delay, period);
        } catch (NullPointerException e) {
            // This covers the null MAC above and any other null hit while building or scheduling.
            e.printStackTrace();
            sendMessageAddDeviceFailed();
        }
    }

    /**
     * 在tcp的连接下检索设备是否在线
     * 发送查询设备是否在线的请求包
     */
    private void findDeviceByTcpChannel() {
        // Both are reset so each call starts a fresh polling run; this runs from onLinked and from
        // sendPacket.
        mSmartDeviceOnline = false;
        queryCount = 0;

        new Thread() {
            @Override
            public void run() {
                try {
                    // Gives the network a second to settle before the first query.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Stops as soon as the TCP reply or the one-key broadcast reports success.
                while (!mSmartDeviceOnline && !mOneKeyFeedbacked) {
                    // With queryMax 30 and 3 s per round, failure comes after about 90 s.
                    if (queryCount < queryMax) {
                        // With neither a TCP channel nor a smart-link module, the round only logs
                        // but still counts as an attempt.
                        if (!mTcpChanelIsOK && !isLinked) {
                            Log4j.e("<<== TCP未连接 ==>>");
                        } else {
                            // With no MAC from AP feedback, one-key, or onLinked, the thread ends
                            // with no broadcast.
                            if (mDeviceMac == null) {
                                Log4j.e("findDeviceByTcpChannel " + " = mDeviceMac:设备mac地址为空，无法查询");
                                return;
                            }
                            byte[] dataHex = DataPacketFactory.createDataPacketQueryDeviceOnline(mContext, mDeviceMac);
                            Log4j.e("查询设备是否在线 " + " = mDeviceMac:" + mDeviceMac + "Data:" + HexHelper.bytesToHexString(dataHex));

                            PacketPrinterUtil.printer(HexHelper.bytesToHexString(dataHex));

                            Log4j.e("<<== TCP已连接      正在查询设备是否在线 ==>>");

                            // 发送该设备查询
                            RetainPacket packet = new RetainPacket();
                            // The packet is tagged with the command and MAC and carries an
                            // observer that handles the reply.
                            packet.setCmd(Constants.Command.CmdDataAddDeviceAp.getCmd());
                            packet.setMac(mDeviceMac);
                            packet.setSecondCmd("");
                            packet.setHexPacket(dataHex);
                            packet.setPackObserver(new DataSendDelegate() {

                                @Override
                                public void notifyTcpPacketSendSucceed(Object obj) {
                                    // 返回数据长度为20时，前8位为设备类型，其余为校验码
                                    if (obj.toString().length() == 20) {
                                        // This also ends the one-key loop and this polling loop.
                                        mSmartDeviceOnline = true;
                                        mDeviceType = obj.toString().substring(0, 8);
                                        mDeviceVCode = obj.toString().substring(8);
                                        Log.e("mDeviceType=" + mDeviceType, "mDeviceVCode=" + mDeviceVCode);
                                        sendMessageAddDeviceSuccess();
                                    }
                                }

                                @Override
                                public void notifyTcpPacketFailed(AbstractSmartDevice.DeviceStatus devStatus) {
                                }
                            });
                            // The packet is queued for the TCP link keyed by this MAC.
                            PacketManager.putTcpPacket(mDeviceMac, packet);
                        }
                        try {
                            // Spacing between queries; every round, sent or not, uses up one of
                            // queryMax.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        queryCount++;
                    } else {
                        sendMessageAddDeviceFailed();
                        return;
                    }
                }
            }
        }.start();
    }

    /**
     * 设备id
     */
    private String mDeviceType, mDeviceVCode, mDeviceMac;

    /**
     * Timer period in milliseconds for the sendPacket ticks.
     */
    int period = 1 * 1000;

    /**
     * A zero delay makes the first sendPacket tick run immediately.
     */
    int delay = 0;

    /**
     * The send limit for the hotspot timer; onFail sets count to this to force a stop.
     */
    int max_retry_count = 20;

    /**
     * Written by both the timer thread and onFail.
     */
    int count = 0;

    /**
     * Set by the AP-result broadcast and cleared by connectDeviceByApMode.
     */
    boolean mAPPacketReceived = false;

    /**
     * Follows the TCP OK and FAIL broadcasts.
     */
    boolean mTcpChanelIsOK = false;

    /**
     * Counts polling rounds; reset by each findDeviceByTcpChannel call.
     */
    private int queryCount = 0;
    private int queryMax = 30;
    /**
     * 搜索设备的标识
     */
    private boolean mSmartDeviceOnline = false;
    /**
     * True after onLinked and false after onTimeOut; it drives both the progress steps and the TCP
     * gate.
     */
    private boolean isLinked = false;


    OnSmartLinkListener mSmartLinkcallback = new OnSmartLinkListener() {
        @Override
        public void onTimeOut() {
            // A timeout only clears the flag; failure is reported by the 120 s limit in
            // sendByEasylink.
            isLinked = false;
            Log4j.e("一键配置超时");
        }

        @Override
        public void onLinked(SmartLinkedModule module) {
            // This MAC becomes the target of the TCP online query.
            mDeviceMac = module.getMac();
            isLinked = true;
            Log4j.e("一键配置发现新模块:" + mDeviceMac);

            findDeviceByTcpChannel();
        }

        @Override
        public void onCompleted() {
            // In non-hub mode the one-key loop starts here, because startEasylink did not start
            // it.
            isCompleted = true;
            try {
                if (!mIsHub){sendByEasylink();}
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log4j.e("一键配置成功");
        }
    };

    /**
     * The UDP send is left to whatever handles BROADCAST_DATAGRAM_SEND; the package limits
     * delivery to this app.
     */
    protected void sendUdpDatagram(final String content, final String broadHost, final int broadClientPort) {
        Intent intent = new Intent();
        intent.setAction(Config.BROADCAST_DATAGRAM_SEND);
        intent.putExtra("data", content);
        intent.putExtra("ip", broadHost);
        intent.putExtra("port", broadClientPort);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    private void toast(final String text) {
        // Only an Activity context shows the toast, posted to the UI thread because callers may
        // run on other threads.
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 发送添加设备失败消息
     */
    private void sendMessageAddDeviceFailed() {
        // Timeout, retry exhaustion, connect failure and polling exhaustion all call this
        // independently.
        Intent intent = new Intent();
        intent.setAction(Config.ACTION_ADD_DEVICE_AP_FAIL);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    private void sendProgressChange(int progress) {
        Intent intent = new Intent();
        // Receivers read the percentage from the PROGRESS extra.
        intent.putExtra("PROGRESS", progress);
        intent.setAction(Config.BROADCAST_PROGRESS_CHANGE);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * 发送添加设备成功消息
     */
    private void sendMessageAddDeviceSuccess() {
        // Carries whatever MAC, type and verification code the success path recorded.
        Log.e("AddDeviceUtil", "sendMessageAddDeviceSuccess");
        Intent intent = new Intent();
        intent.setAction(Config.ACTION_ADD_DEVICE_AP_SUICCESS);
        intent.putExtra(Config.DEVICE_ADDED_MAC, mDeviceMac);
        intent.putExtra(Config.DEVICE_ADDED_TYPE, mDeviceType);
        intent.putExtra(Config.DEVICE_ADDED_VCODE, mDeviceVCode);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
}
