/*
 * Drives the app's session with the TCP server through one shared instance. It queues an init
 * packet, then either registers or, if a stored flag shows an earlier registration, starts the
 * known devices straight away, and sends one heartbeat. Each step is a RetainPacket handed to
 * PacketManager with a DataSendDelegate, whose success or failure callbacks move the static
 * AppStatus along and send broadcasts through the stored Context. getInstance(Context) must be
 * called before initSmartApp or regetToken, because packet building and every broadcast use that
 * static Context.
 */
package com.minovel.library.application;

import android.content.Context;
import android.content.Intent;

import com.minovel.library.config.Constants;
import com.minovel.library.data.DataPacketFactory;
import com.minovel.library.data.PacketManager;
import com.minovel.library.data.RetainPacket;
import com.minovel.library.device.AbstractSmartDevice;
import com.minovel.library.device.DeviceManager;
import com.minovel.library.device.SmartDevice;
import com.minovel.library.util.DataSendDelegate;
import com.minovel.library.util.Log4j;
import com.minovel.library.util.PfUtil;

import java.util.Map;

public class SdkApplication {

    // 识别用户是否注册
    public static boolean SDK_NO_USERS = false;

    /**
     * Set only by getInstance(Context), and the last caller's Context wins; every packet builder,
     * preference read and broadcast below uses it.
     */
    private static Context mContext;

    /**
     * Created eagerly when the class loads, which runs the private constructor, so the status is
     * already START before any caller sees the instance.
     */
    private static SdkApplication instance = new SdkApplication();

    private SdkApplication() {
        mAppStatus = AppStatus.START;
    }

    public static SdkApplication getInstance(Context context) {
        mContext = context;
        return instance;
    }

    public static SdkApplication getInstance() {
        return instance;
    }

    /**
     * Static even though it is read and written through instance methods. It goes from START to
     * INIT once the init packet is sent, then to READY after registration or a stored registration
     * flag, or to FAIL if sending init fails.
     */
    protected static AppStatus mAppStatus;

    /**
     * 30 * 1000 = 30000, on the same millisecond scale as mLastBeatTime.
     */
    public static final long TCP_BEAT_DURATION = 30 * 1000;

    public enum AppStatus {
        START, INIT, READY, FAIL
    }

    /**
     * 开始连接
     */
    public void initSmartApp() {
        init();
    }


    /**
     * Queues a token renewal packet. Success only logs. Failure broadcasts
     * BROADCAST_APP_INIT_FAIL, the same action init sends on failure, and leaves the status
     * unchanged.
     */
    public void regetToken() {
        Log4j.e("APP重新获取TOKEN");
        byte[] pack = DataPacketFactory.createDataPacketAppRegetToken(mContext);
        RetainPacket retainPacket = new RetainPacket();
        retainPacket.setCmd(Constants.Command.CmdReToken.getCmd());
        retainPacket.setHexPacket(pack);
        retainPacket.setPackObserver(new DataSendDelegate() {

            @Override
            public void notifyTcpPacketSendSucceed(Object param) {
                Log4j.e("APP重新获取TOKEN成功");
            }

            @Override
            public void notifyTcpPacketFailed(AbstractSmartDevice.DeviceStatus stauts) {
                Log4j.e("APP重新获取TOKEN失败");
                Intent intent = new Intent();
                intent.setAction(com.minovel.library.config.Config.BROADCAST_APP_INIT_FAIL);
                mContext.sendBroadcast(intent);
            }
        });
        PacketManager.putTcpPacket("AnyWay", retainPacket);
    }


    private void init() {
        Log4j.e("SdkApplication:init");
        // Stamped before the packet is queued, so it marks when init was attempted, not when it
        // succeeded.
        mLastBeatTime = System.currentTimeMillis();
        byte[] pack = DataPacketFactory.createDataPacketAppInit(mContext);
        // 把命令放进去
        RetainPacket retainPacket = new RetainPacket();
        retainPacket.setCmd(Constants.Command.CmdInit.getCmd());
        retainPacket.setHexPacket(pack);
        retainPacket.setPackObserver(new DataSendDelegate() {

            @Override
            public void notifyTcpPacketSendSucceed(Object param) {
                Log4j.e("发送初始化数据成功");
                Intent intent = new Intent();
                intent.setAction(com.minovel.library.config.Config.BROADCAST_TCPCHANEL_OK);
                mContext.sendBroadcast(intent);
                // The status moves to INIT only after the channel-ok broadcast, so a receiver of
                // that broadcast still sees the previous status.
                mAppStatus = AppStatus.INIT;
                PfUtil pf = new PfUtil(mContext);
                // 已经注册成功
                if (pf.getBoolean(Constants.APP_REG_KEY, false)) {
                    mAppStatus = AppStatus.READY;
                    notifyDevicesConnect();
                } else {
                    // 去注册
                    reg();
                }
                // Runs on both branches, so one heartbeat follows init without waiting for reg()
                // to finish.
                heartBeat();
            }

            @Override
            public void notifyTcpPacketFailed(AbstractSmartDevice.DeviceStatus param) {
                Log4j.e("发送APP初始化数据失败");
                // Failure sends two broadcasts, channel failure first and app init failure second,
                // so listeners for either action hear of it.
                mAppStatus = AppStatus.FAIL;
                Intent intent = new Intent();
                intent.setAction(com.minovel.library.config.Config.BROADCAST_TCPCHANEL_FAIL);
                mContext.sendBroadcast(intent);
                intent = new Intent();
                intent.setAction(com.minovel.library.config.Config.BROADCAST_APP_INIT_FAIL);
                mContext.sendBroadcast(intent);
            }
        });
        PacketManager.putTcpPacket("AnyWay", retainPacket);
    }

    private void reg() {
        byte[] pack = DataPacketFactory.createDataPacketAppReg(mContext);
        RetainPacket retainPacket = new RetainPacket();
        retainPacket.setCmd(Constants.Command.CmdReg.getCmd());
        retainPacket.setHexPacket(pack);
        retainPacket.setPackObserver(new DataSendDelegate() {

            @Override
            public void notifyTcpPacketSendSucceed(Object param) {
                Log4j.e("发送注册数据成功");
                PfUtil pf = new PfUtil(mContext);
                // The flag is saved before READY is set, so a later init takes the registered
                // branch even if this session ends here.
                pf.putBoolean(Constants.APP_REG_KEY, true);
                mAppStatus = AppStatus.READY;
                notifyDevicesConnect();
            }

            @Override
            public void notifyTcpPacketFailed(AbstractSmartDevice.DeviceStatus param) {
                // Only logs, so the status stays INIT and no broadcast is sent; a failed
                // registration shows only through getAppStatus.
                Log4j.e("发送APP注册数据失败");
            }
        });
        PacketManager.putTcpPacket("AnyWay", retainPacket);
    }

    public void heartBeat() {
        // Each call sends exactly one beat and refreshes mLastBeatTime; this class calls it once,
        // from the init success path.
        mLastBeatTime = System.currentTimeMillis();
        byte[] pack = DataPacketFactory.createDataPacketHeatHeart(mContext);
        RetainPacket retainPacket = new RetainPacket();
        retainPacket.setCmd(Constants.Command.CmdBeat.getCmd());
        retainPacket.setHexPacket(pack);
        retainPacket.setPackObserver(new DataSendDelegate() {

            @Override
            public void notifyTcpPacketSendSucceed(Object param) {
                Log4j.e("发送心跳包成功");
            }

            @Override
            public void notifyTcpPacketFailed(AbstractSmartDevice.DeviceStatus param) {
                Log4j.e("发送心跳包失败");
            }
        });
        PacketManager.putTcpPacket("AnyWay", retainPacket);
    }

    /**
     * 服务器连接成功，问所有的设备连接
     */
    public void notifyDevicesConnect() {
        Log4j.e("SdkApplication 连接完成... 通知设备开始连接");
        Map<String, SmartDevice> devices = DeviceManager.getAllSmartDevices();
        SmartDevice device = null;
        for (Object mac : devices.keySet()) {
            String macAdrr = mac.toString();
            // Meeting either fixed key ends the whole method rather than skipping that entry, so
            // devices not yet reached in the map's iteration order are not started.
            if (macAdrr.equals("AAAAAAAAAAAA")) {
                return;
            }
            if (macAdrr.equals("BBBBBBBBBBBB")) {
                return;
            }
            // start() is called on the value that is looked up, so the map must hold a non-null
            // device for every key.
            device = devices.get(macAdrr);
            device.start();
        }
    }


    private void connect() {


    }

    public AppStatus getAppStatus() {
        return mAppStatus;
    }

    /**
     * Writes the static status directly, bypassing the transitions that the packet callbacks make.
     */
    public void setAppStatus(AppStatus appStatus) {
        mAppStatus = appStatus;
    }

    /**
     * Public, and written by init and heartBeat with System.currentTimeMillis(); this class never
     * reads it.
     */
    public long mLastBeatTime;
}
