/*
 * Models one device reached over TCP, either a master with its own connection or a slave read
 * through its master. It builds request packets with DataPacketFactory, wraps each in a
 * RetainPacket with a callback, and queues it with PacketManager under the master's MAC. Replies
 * return through those callbacks, which store parsed data, update the shared status field and
 * broadcast Intents. A master connects, then either reads its own data blocks 01, 02 and 03 in
 * turn, or, as a MultiSmartDevice, reads the slave list (07) and registers the slaves. Slaves are
 * started one at a time: each slave's finished read tells its master, which starts the next
 * pending slave.
 */
package com.minovel.library.device;

import android.content.Context;
import android.content.Intent;

import com.minovel.library.application.SdkApplication;
import com.minovel.library.config.Config;
import com.minovel.library.config.Constants;
import com.minovel.library.data.DataPacketFactory;
import com.minovel.library.data.PacketManager;
import com.minovel.library.data.RetainPacket;
import com.minovel.library.util.DataSendDelegate;
import com.minovel.library.util.HardwareHelper;
import com.minovel.library.util.HexHelper;
import com.minovel.library.util.Log4j;

public class SmartDevice extends AbstractSmartDevice {

    /**
     * Two-character sub-commands sent as the packet's second command. getDeviceData turns them
     * back into ints with Integer.parseInt, which reads them as decimal, so "07" becomes 7 and
     * matches case 0x07 only because every code here is a single digit.
     */
    private static final String COMMAND_01 = "01";
    private static final String COMMAND_02 = "02";
    private static final String COMMAND_03 = "03";
    private static final String COMMAND_04 = "04";
    private static final String COMMAND_05 = "05";
    private static final String COMMAND_06 = "06";
    private static final String COMMAND_07 = "07";
    private static final String COMMAND_08 = "08";
    /**
     * When true, a started slave reads block 01. mData2Permission decides whether the read chain
     * goes on from block 01 to blocks 02 and 03.
     */
    protected boolean mData1Permission = true;
    protected boolean mData2Permission = true;
    private int deviceType;
    private int signalStrenth;
    private int rfSignalStrenth;
    private int batteryStrenth;
    private int currentStrength;
    private int voltage;
    private int power;
    /**
     * Holds "01" or "00" as written by setPowerOn, and stays null until that setter runs.
     */
    private String powerOn;
    private float tptSetting;
    private String ComfortableData;
    private String SaveEnergyData;
    private String ProgramModeData;
    private String EnomicData;
    private String EntertainmentData;
    private float tptProgramModel;
    private float tptLowProtected;
    private String powerControlled;
    /**
     * A value of 0 counts as unset in both getters, which then return 5 and 35.
     */
    private float minTptSetting;
    private float maxTptSetting;
    private int railMode;
    private float innerTpt;
    private int lanStatus;
    private boolean lock;
    private String smartModel;
    /**
     * When true, commit returns before building or queuing anything.
     */
    private boolean mock;
    private String programData;
    private String railprogramData;
    /**
     * The master a slave reads through. It is null for a master, so start and the getDeviceData
     * callbacks skip parent notification when it is null.
     */
    private MultiSmartDevice mMultiSmartDevice;
    /**
     * Starts true. Once false, connect sends nothing and notifyChildrenSmartDeviceChanged stops
     * passing status to slaves.
     */
    private boolean ConnectionStatus = true;
    public int handle;
    public boolean isLogin;

    public SmartDevice(Context context, String mac) {
        super(context, mac);
    }

    public SmartDevice(Context context) {
        super(context);
    }

    /**
     * Returns the i-th byte of a hex string as two characters. For example, data "0A1B2C" with i =
     * 1 gives substring(2, 4) = "1B". The string must hold at least 2i + 2 characters, or
     * substring throws.
     */
    protected String getString(String data, int i) {
        int i1 = i * 2;
        return data.substring(i1, i1 + 2);
    }

    public String getPowerControlled() {
        return powerControlled;
    }

    public void setPowerControlled(String powerControlled) {
        this.powerControlled = powerControlled;
    }

    public float getTptLowProtected() {
        return tptLowProtected;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getProgramData() {
        return programData;
    }

    public String getRailprogramdata() {
        return railprogramData;
    }

    public void setRailprogramdata(String railprogramdata) {
        this.railprogramData = railprogramdata;
    }

    public void setProgramData(String programData) {
        this.programData = programData;
    }

    public boolean isMock() {
        return mock;
    }

    public void setMock(boolean mock) {
        this.mock = mock;
    }

    public void setComfortableData(String comfortableData) {
        ComfortableData = comfortableData;
    }

    public void setSaveEnergyData(String saveEnergyData) {
        SaveEnergyData = saveEnergyData;
    }

    public void setEntertainmentData(String entertainmentData) {
        EntertainmentData = entertainmentData;
    }

    public void setEnomicData(String enomicData) {
        EnomicData = enomicData;
    }

    public String getComfortableData() {
        return ComfortableData;
    }

    public String getSaveEnergyData() {
        return SaveEnergyData;
    }

    public String getEnomicData() {
        return EnomicData;
    }

    public String getEntertainmentData() {
        return EntertainmentData;
    }

    public String getProgramModeData() {
        return ProgramModeData;
    }

    public void setProgramModeData(String programModeData) {
        ProgramModeData = programModeData;
    }

    public void setInnerTpt(float innerTpt) {
        // Needs a device entity, because the slave id is logged before the value is stored. The
        // same holds for getInnerTpt.
        Log4j.e("SmartDevice-setInnerTpt-slave:" + getDeviceEntity().getSlaveid() + "-innerTpt:" + innerTpt);
        this.innerTpt = innerTpt;
    }

    public float getInnerTpt() {
        Log4j.e("SmartDevice-getInnerTpt-slave:" + getDeviceEntity().getSlaveid() + "-innerTpt:" + innerTpt);
        return innerTpt;
    }

    //信号强度
    public void setSignalStrenth(int signalStrenth) {
        this.signalStrenth = signalStrenth;
    }

    //信号强度
    public int getSignalStrenth() {
        return signalStrenth;
    }

    //RF信号强度
    public void setRFSignalStrenth(int rfSignalStrenth) {
        this.rfSignalStrenth = rfSignalStrenth;
    }

    //RF信号强度
    public int getRFSignalStrenth() {
        return rfSignalStrenth;
    }

    //电池强度
    public void setBatteryStrength(int batteryStrenth) {
        this.batteryStrenth = batteryStrenth;
    }

    //电池强度
    public int getBatteryStrenth() {
        return batteryStrenth;
    }

    //当前电流
    public void setCurrentStrength(int currentStrength) {
        this.currentStrength = currentStrength;
    }

    //当前电流
    public int getCurrentStrength() {
        return currentStrength;
    }

    //电压
    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    //电压
    public int getVoltage() {
        return voltage;
    }

    //功率
    public void setPower(int power) {
        this.power = power;
    }

    //功率
    public int getPower() {
        return power;
    }

    //功率，0xFF表示无效值
    public float getActivePower() {
        // The raw value is in tenths, so 235 gives 23.5f. 0xFF (255) returns 0 instead of 25.5.
        if (power == 0xFF) return 0;
        return power / 10.0f;
    }

    //设置状态
    public void setPowerOn(boolean powerOn) {
        if (powerOn) {
            this.powerOn = "01";
        } else {
            this.powerOn = "00";
        }
    }

    //设备状态
    public boolean getPowerOn() {
        return powerOn == "01";
    }

    //编程模式温度
    public void setTptProgramModel(float tptProgramModel) {
        this.tptProgramModel = tptProgramModel;
    }

    //编程模式温度
    public float getTptProgramModel() {
        return tptProgramModel;
    }

    //最低保护温度
    public void setTptLowProtected(float tptLowProtected) {
        this.tptLowProtected = tptLowProtected;
    }

    //锁
    public boolean getLock() {
        return lock;
    }

    //锁
    public void setLock(boolean lock) {
        this.lock = lock;
    }

    //LAN口状态
    public void setLanStatus(int lanStatus) {
        this.lanStatus = lanStatus;
    }

    //供电模式
    public void setRailMode(int railMode) {
        this.railMode = railMode;
    }

    //供电模式
    public int getRailMode() {
        return railMode;
    }

    //LAN口状态
    public int getLanStatus() {
        return lanStatus;
    }

    public void changeMode(String mode) {

    }

    public void setSmartModel(String smartModel) {
        this.smartModel = smartModel;
    }

    public String getSmartModel() {
        return smartModel;
    }

    //温控器、加湿器最高温度，未设置时为35
    public float getMaxTptSetting() {
        // An explicit setting of 0 can't be told apart from unset, so it also reads back as 35.
        if (maxTptSetting == 0) return 35;
        return maxTptSetting;
    }

    //温控器、加湿器最高温度
    public void setMaxTptSetting(float maxTptSetting) {
        this.maxTptSetting = maxTptSetting;
    }

    //温控器、加湿器最低温度，未设置时为5
    public float getMinTptSetting() {
        // As with the maximum, a stored 0 reads back as 5.
        if (minTptSetting == 0) return 5;
        return minTptSetting;
    }

    //温控器、加湿器最低温度
    public void setMinTptSetting(float minTptSetting) {
        this.minTptSetting = minTptSetting;
    }

    //设定温度
    public float getTptSetting() {
        return tptSetting;
    }

    //设定温度
    public void setTptSetting(float tptSetting) {
        this.tptSetting = tptSetting;
    }

    /**
     * Does nothing until SdkApplication reports READY, and the status is left unchanged when it
     * returns early.
     */
    public void start() {
        Log4j.e("SmartDevice-start");
        SdkApplication application = SdkApplication.getInstance(mContext);
        if (application.getAppStatus() != SdkApplication.AppStatus.READY) {
            Log4j.e("SdkApplication 未连接完成...");
            return;
        }
        // Without an entity there is no MAC to connect to. A slave id of "0000" (dashes stripped,
        // so "00-00" also matches) marks a master, which opens its own connection; any other id is
        // a slave that can only read data through its already-connected master.
        if (getDeviceEntity() == null) {
            Log4j.e("SmartDevice-start: no device entity");
            return;
        }
        if (getDeviceEntity().getSlaveid().replace("-", "").equals("0000")) {
            HardwareHelper.getMacAddress(mContext);
            // START is set before the connect packet is queued. The connect callbacks later
            // replace it with CONNECTTED or with the failure status from the transport.
            status = DeviceStatus.START;
            connect();
        } else {
            MultiSmartDevice parent = getMultiSmartDevice();
            if (parent == null) {
                Log4j.e("副机未找到对应主机， 不能连接...");
                return;
            } else {
                // A slave whose master isn't CONNECTTED does nothing here. It stays in its current
                // status until the master's notifyChildrenSmartDeviceChanged calls start again.
                if (parent.getStatus() == DeviceStatus.CONNECTTED) {
                    Log4j.e("副机start， slave:" + getDeviceEntity().getSlaveid());
                    if (mData1Permission) {
                        // Block 01 opens the read chain that getDeviceData carries on through
                        // blocks 02 and 03.
                        getDeviceData(COMMAND_01);
                    }
                }
            }
        }

    }

    /**
     * Queues the connect handshake with pack index 0. The success callback fills in the version
     * fields and decides what to read next.
     */
    private void connect() {
        if (getConnectionStatus() == false) return;
        Log4j.e("SmartDevice-connect");
        setCmd(Constants.Command.CmdConnect.getCmd());
        setPackIndex(0);
        byte[] hexPacket = DataPacketFactory.createDataPacketDeviceConnect(this);

        RetainPacket retainPacket = new RetainPacket();
        retainPacket.setCmd(Constants.Command.CmdConnect.getCmd());
        retainPacket.setMac(getDeviceEntity().getMac());
        retainPacket.setSecondCmd("");
        retainPacket.setHexPacket(hexPacket);
        retainPacket.setPackObserver(new DataSendDelegate() {

            @Override
            public void notifyTcpPacketSendSucceed(Object object) {
                //设置硬件版本号，软件版本号
                DeviceEntity entity = getDeviceEntity();
                // The reply carries four 4-character fields at chars 0-3, 4-7, 8-11 and 12-15. For
                // example, "0001000200030004" gives hardcode "0001", hardversion "0002", softcode
                // "0003" and softversion "0004". A reply shorter than 16 characters throws here.
                entity.setHardcode(object.toString().substring(0, 4));
                entity.setHardversion(object.toString().substring(4, 8));
                entity.setSoftcode(object.toString().substring(8, 12));
                entity.setSoftversion(object.toString().substring(12, 16));
                Log4j.e("发送设备连接数据成功" + "|Softcode:" + object.toString().substring(8, 12) + "|Softversion:" + object.toString().substring(12, 16));

                // A multi device asks for its slave list instead of reading its own block 01.
                // getSlaveDeviceList may send nothing when SDK_NO_USERS is false.
                if (SmartDevice.this instanceof MultiSmartDevice) {
                    getSlaveDeviceList();
                } else {
                    getDeviceData(COMMAND_01);
                }
                // The status becomes CONNECTTED only after the next read is queued. Passing
                // CONNECTTED down then starts the first registered slave that isn't connected,
                // failed or offline.
                status = DeviceStatus.CONNECTTED;
                notifyStatusChanged("connect1"); // 发送通知，设置成功

                notifyChildrenSmartDeviceChanged(status);
            }

            @Override
            public void notifyTcpPacketFailed(DeviceStatus status) {
                Log4j.e(getDeviceEntity().getMac() + "#" + getDeviceEntity().getSlaveid() + "发送设备连接数据失败");
                // The transport's status is copied here, then pushed to the slaves. Any status
                // other than CONNECTTED or START is assigned to every slave as is.
                SmartDevice.this.status = status;
                notifyChildrenSmartDeviceChanged(status);
                notifyStatusChanged("connect2");
            }

        });

        PacketManager.putTcpPacket(getDeviceEntity().getMac(), retainPacket);
    }

    //通知子设备增加完成
    protected void notifyChildrenAdded() {
        Intent intent = new Intent();
        intent.setAction(Config.ACTION_DEVICE_ADDED);
        mContext.sendBroadcast(intent);
    }

    //主机状态改变时，按状态启动或更新副机
    protected void notifyChildrenSmartDeviceChanged(DeviceStatus status) {
        Log4j.e("SmartDevice-notifyChildrenSmartDeviceChanged" + getDeviceEntity().getSlaveid());
        if (getConnectionStatus() == false) {
            Log4j.e("停止获取副机数据.......");
            return;
        }
        if (this instanceof MultiSmartDevice) {
            Log4j.e("通知副机获取数据.......");
            for (SmartDevice childSmartDevice : ((MultiSmartDevice) this).getSmartDevices()) {
                // A slave that is already CONNECTTED fails this test and falls through to the last
                // branch, which assigns CONNECTTED again and leaves it unchanged.
                if (status == DeviceStatus.CONNECTTED && childSmartDevice.status != DeviceStatus.CONNECTTED) {
                    if (childSmartDevice.status == DeviceStatus.FAIL || childSmartDevice.status == DeviceStatus.OFFLINE) {
                        Log4j.e("设备已离线..");
                        continue;
                    }
                    Log4j.e("childSmartDevice start");
                    childSmartDevice.start();
                    break;
                } else if (status == DeviceStatus.START) {
                    if (childSmartDevice.status != DeviceStatus.CONNECTTED
                            && childSmartDevice.status != DeviceStatus.FAIL
                            && childSmartDevice.status != DeviceStatus.OFFLINE) {
                        childSmartDevice.status = DeviceStatus.START;
                        childSmartDevice.start();
                        break;
                    }
                } else {
                    childSmartDevice.status = status;
                }
            }
        }

    }

    //获取副机列表
    protected void getSlaveDeviceList() {
        // The list request goes out only from a MultiSmartDevice, and only while
        // SdkApplication.SDK_NO_USERS is true. Otherwise the master stays connected with no new
        // slaves registered.
        Log4j.e("SmartDevice-getSlaveDeviceList");
        if (!(this instanceof MultiSmartDevice)) return;
        if (!SdkApplication.SDK_NO_USERS) return;
        Log4j.i("*********获取从机列表");
        getDeviceData(COMMAND_07);
    }

    //解析副机列表，每个副机占28个字符
    protected void parseSlaveList(String data) {
        Log4j.e("SmartDevice-parseSlaveList");
        String mCmd = data.substring(4, 6);
        if (!mCmd.equals(COMMAND_07)) {
            Log4j.e("不匹配的数据包 : cmd = " + cmd + "\n data = " + data);
            return;
        }

        int slaveCount = (int) HexHelper.HexConverDec(data.substring(6, 8));
        if (data.length() < 8 + 28 * slaveCount) {
            Log4j.e("数据包长度不够cmd = " + cmd + "\n data = " + data);
            return;
        }

        String typeSlave;
        for (int i = 0; i < slaveCount; i++) {
            String slave = data.substring(8 + 28 * i, 8 + 28 * i + 4);
            typeSlave = data.substring(8 + 28 * i + 4, 8 + 28 * i + 12);
            Log4j.e("parseSlaveListtypeSlave:" + typeSlave);
            int type = (int) HexHelper.HexConverDec(typeSlave);
            DeviceEntity masterEntity = getDeviceEntity();
            // Types the factory doesn't return an instance for are skipped without being
            // registered.
            SmartDevice device = SmartDeviceFactory.getSmartDeviceInstance(type, mContext);
            if (null != device) {
                // The slave takes the master's MAC and validate code, so its packets are queued
                // under the master's MAC.
                device.setDeviceEntity(mCmd, masterEntity.getMac(), masterEntity.getValidatecode(), slave);
                // The registry key is the master's MAC followed by the 4-character slave id, so
                // slave ids only need to be unique within one master.
                String slaveKey = masterEntity.getMac() + slave;
                Log4j.e("parseSlaveListputBaseDevice" + slaveKey);
                DeviceManager.putBaseDevice(slaveKey, device, slave);
            }
        }
        // Runs even when no slave was registered. In that case the loop finds nothing to start.
        startSlaveDevice();
    }

    /**
     * Repeats the CONNECTTED branch of notifyChildrenSmartDeviceChanged but leaves connected
     * slaves alone. The cast needs this object to be a MultiSmartDevice, which holds when the 07
     * request came from getSlaveDeviceList.
     */
    private void startSlaveDevice() {
        //主机已连接时，启动第一台未连接且未离线的副机
        Log4j.e("通知副机获取数据.......");
        for (SmartDevice childSmartDevice : ((MultiSmartDevice) this).getSmartDevices()) {
            if (status == DeviceStatus.CONNECTTED && childSmartDevice.status != DeviceStatus.CONNECTTED) {
                if (childSmartDevice.status == DeviceStatus.FAIL || childSmartDevice.status == DeviceStatus.OFFLINE) {
                    Log4j.e("设备已离线..");
                    continue;
                }
                childSmartDevice.start();
                break;
            }
        }
    }

    /**
     * Reads one data block and chains the next read from the reply. In the full chain, 01 stores
     * block one and reads 02; 02 stores block two, sets CONNECTTED, broadcasts and reads 03; 03
     * stores the program and tells the parent to start the next slave. With mData2Permission
     * false, or for a SwitchDevice, the chain ends after 01, and that step sets CONNECTTED and
     * notifies the parent itself. A null reply ends the chain with no status change.
     */
    public void getDeviceData(final String command) {
        Log4j.e("SmartDevice-getDeviceData slave:" + getDeviceEntity().getSlaveid() + "command：" + command);
        setCmd(Constants.Command.CmdDataRW.getCmd());
        setPackIndex(0);
        byte[] hexPacket = DataPacketFactory.createDataPacketExchangeData(this, command, false, "");

        RetainPacket retainPacket = new RetainPacket();
        retainPacket.setCmd(Constants.Command.CmdDataRW.getCmd());
        retainPacket.setMac(getDeviceEntity().getMac());
        retainPacket.setSecondCmd(command);
        retainPacket.setHexPacket(hexPacket);
        retainPacket.setPackObserver(new DataSendDelegate() {

            @Override
            public void notifyTcpPacketSendSucceed(Object object) {
                Log4j.e("notifyTcpPacketSendSucceed:" + getDeviceEntity().getMac() + "#" + getDeviceEntity().getSlaveid() + "读取从机设备状态 #" + command + "成功");
                if (null != object) {
                    // Reads the sub-command as a decimal int. A non-numeric command would throw
                    // NumberFormatException inside the callback.
                    switch (Integer.parseInt(command)) {
                        case 0x01:
                            Log4j.e("notifyTcpPacketSendSucceed: setTypeOneData" + getDeviceEntity().getSlaveid());
                            setTypeOneData(object.toString());
                            if (!mData2Permission || SmartDevice.this instanceof SwitchDevice) {
                                status = DeviceStatus.CONNECTTED;
                                if (SmartDevice.this.getMultiSmartDevice() != null) {
                                    Log4j.e("notifyChildrenSmartDeviceChanged-1");
                                    getMultiSmartDevice().notifyChildrenSmartDeviceChanged(DeviceStatus.CONNECTTED);
                                }
                                notifyStatusChanged("getDeviceData1"); // 发送通知，设置成功
                            } else {
                                getDeviceData(COMMAND_02);
                            }
                            break;
                        case 0x02:
                            setTypeTwoData(object.toString());

                            // The device counts as CONNECTTED after block 02, before block 03
                            // arrives. The parent is told only once block 03 comes back.
                            status = DeviceStatus.CONNECTTED;
                            notifyStatusChanged("getDeviceData2"); // 发送通知，设置成功
                            getDeviceData(COMMAND_03);
                            break;
                        case 0x03:
                            setTypeThreeData(object.toString());
                            if (SmartDevice.this.getMultiSmartDevice() != null) {
                                Log4j.e("notifyChildrenSmartDeviceChanged-2");
                                getMultiSmartDevice().notifyChildrenSmartDeviceChanged(DeviceStatus.CONNECTTED);
                            }
                            break;
                        case 0x04:
                            setTypeFourData(object.toString());
                            break;
                        case 0x07:
                            Log4j.i("########### 获取到从机列表数据为：" + object.toString());
                            // Registers the slaves and starts the first pending one.
                            parseSlaveList(object.toString());
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void notifyTcpPacketFailed(DeviceStatus status) {
                Log4j.e(getDeviceEntity().getMac() + "#" + getDeviceEntity().getSlaveid() + " 读取设备状态 #" + command + "失败");
                // A failed read doesn't overwrite a multi device's own status. Only slaves and
                // single devices take the failure status and broadcast it.
                if (!(SmartDevice.this instanceof MultiSmartDevice)) {
                    SmartDevice.this.status = status;
                    notifyStatusChanged("getDeviceData3");
                }
                if (SmartDevice.this.getMultiSmartDevice() != null) {
                    Log4j.e("notifyChildrenSmartDeviceChanged-notifyTcpPacketFailed");
                    // Sending START makes the parent start the next slave that isn't connected,
                    // FAIL or OFFLINE. If the failure status is none of these, the same slave is
                    // eligible again.
                    getMultiSmartDevice().notifyChildrenSmartDeviceChanged(DeviceStatus.START);
                }
            }
        });

        PacketManager.putTcpPacket(getDeviceEntity().getMac(), retainPacket);
    }

    /**
     * 取消添加副机
     */
    public void cancelAddSlaveSmartDevice() {
        // Sends the cancel command with an empty sub-command and payload. Both outcomes are only
        // logged, so callers get no broadcast or callback.
        setCmd(Constants.Command.CmdCancel.getCmd());
        setPackIndex(0);
        byte[] hexPacket = DataPacketFactory.createDataPacketExchangeData(this, "", false, "");

        RetainPacket retainPacket = new RetainPacket();
        retainPacket.setCmd(Constants.Command.CmdCancel.getCmd());
        retainPacket.setMac(getDeviceEntity().getMac());
        retainPacket.setSecondCmd("");
        retainPacket.setHexPacket(hexPacket);
        retainPacket.setPackObserver(new DataSendDelegate() {

            @Override
            public void notifyTcpPacketSendSucceed(Object object) {
                Log4j.e("取消添加副机成功");
            }

            @Override
            public void notifyTcpPacketFailed(DeviceStatus status) {
                Log4j.e("取消添加副机失败");
            }
        });
        PacketManager.putTcpPacket(getDeviceEntity().getMac(), retainPacket);

    }

    /**
     * 添加副机
     */
    public void addSlaveSmartDevice() {
        // Built like the cancel request but with the add command. The result is only logged.
        setCmd(Constants.Command.CmdAdd.getCmd());
        setPackIndex(0);
        byte[] hexPacket = DataPacketFactory.createDataPacketExchangeData(this, "", false, "");

        RetainPacket retainPacket = new RetainPacket();
        retainPacket.setCmd(Constants.Command.CmdAdd.getCmd());
        retainPacket.setMac(getDeviceEntity().getMac());
        retainPacket.setSecondCmd("");
        retainPacket.setHexPacket(hexPacket);
        retainPacket.setPackObserver(new DataSendDelegate() {

            @Override
            public void notifyTcpPacketSendSucceed(Object object) {
                Log4j.e("添加副机成功");
            }

            @Override
            public void notifyTcpPacketFailed(DeviceStatus status) {
                Log4j.e("添加副机失败");
            }
        });

        PacketManager.putTcpPacket(getDeviceEntity().getMac(), retainPacket);
    }

    /**
     * 删除副机
     */
    public void deleteSlaveSmartDevice() {
        // Unlike add and cancel, both outcomes broadcast BORADCAST_SMARTDEVICE_LIST_CHANGE, with a
        // boolean "result" extra that is true on success and false on failure.
        setCmd(Constants.Command.CmdDelete.getCmd());
        setPackIndex(0);
        byte[] hexPacket = DataPacketFactory.createDataPacketExchangeData(this, "", false, "");

        RetainPacket retainPacket = new RetainPacket();
        retainPacket.setCmd(Constants.Command.CmdDelete.getCmd());
        retainPacket.setMac(getDeviceEntity().getMac());
        retainPacket.setSecondCmd("");
        retainPacket.setHexPacket(hexPacket);
        retainPacket.setPackObserver(new DataSendDelegate() {

            @Override
            public void notifyTcpPacketSendSucceed(Object object) {
                Log4j.e("删除副机成功");
                Intent mIntent = new Intent(Config.BORADCAST_SMARTDEVICE_LIST_CHANGE);
                mIntent.putExtra("result", true);
                mContext.sendBroadcast(mIntent);
            }

            @Override
            public void notifyTcpPacketFailed(DeviceStatus status) {
                Log4j.e("删除副机失败");
                Intent mIntent = new Intent(Config.BORADCAST_SMARTDEVICE_LIST_CHANGE);
                mIntent.putExtra("result", false);
                mContext.sendBroadcast(mIntent);
            }
        });

        PacketManager.putTcpPacket(getDeviceEntity().getMac(), retainPacket);
    }

    /**
     * 查询时区
     */
    public void QuerySumerTime(final boolean isFlag, final String timezone) {
        // isFlag and timezone go to the dedicated time-zone packet builder. On success the raw
        // reply string goes out as the "DATA" extra. A failure is only logged, so listeners
        // receive no broadcast for it.
        setCmd(Constants.Command.CmdSumerTime.getCmd());
        setPackIndex(0);
        byte[] hexPacket = DataPacketFactory.createTimeZoneDataPacketExchangeData(this, "", isFlag, timezone);

        RetainPacket retainPacket = new RetainPacket();
        retainPacket.setCmd(Constants.Command.CmdSumerTime.getCmd());
        retainPacket.setMac(getDeviceEntity().getMac());
        retainPacket.setSecondCmd("");
        retainPacket.setHexPacket(hexPacket);
        retainPacket.setPackObserver(new DataSendDelegate() {

            @Override
            public void notifyTcpPacketSendSucceed(Object object) {
                Log4j.e("查询时区成功：" + object.toString());
                final String result = object.toString();
                Intent mIntent = new Intent(Config.BORADCAST_SMARTDEVICE_TIMEZONE_CHANGE);
                mIntent.putExtra("DATA", result);
                mContext.sendBroadcast(mIntent);
            }

            @Override
            public void notifyTcpPacketFailed(DeviceStatus status) {
                Log4j.e("查询时区失败");
            }
        });

        PacketManager.putTcpPacket(getDeviceEntity().getMac(), retainPacket);
    }

    /**
     * These default providers return empty payloads. Both commit and pushDeviceDataFeedback send
     * whatever a subclass's override returns.
     */
    protected String getDataFieldTypeZero() {
        return "";
    }

    protected String getDataFieldTypeOne() {
        return "";
    }

    protected String getDataFieldTypeTwo() {
        return "";
    }

    protected String getDataFieldTypeSeven() {
        return "";
    }

    //改变设定温度
    public void changeTptSetting(float tptSetting) {
        // The field is updated before commit so that getDataFieldTypeOne can build block 01 from
        // the new value. The two other change methods use the same order.
        setTptSetting(tptSetting);
        commit(null);
    }

    //改变设备锁状态
    public void changeLock(boolean lock) {
        setLock(lock);
        commit(null);
    }

    //改变设备开关状态
    public void changeStatusOn(boolean status) {
        setPowerOn(status);
        commit(null);
    }

    /**
     * 向设备反馈设备数据
     *
     * @param cm 数据类型，如 "01"、"02"
     */
    public void pushDeviceDataFeedback(String cm) {
        Log4j.w("==================================设备数据推送=============================\n\n");
        String command = COMMAND_01;
        if (cm.equals(COMMAND_01)) {
            dataField = getDataFieldTypeOne();
            command = COMMAND_01;
        } else if (cm.equals(COMMAND_02)) {
            dataField = getDataFieldTypeTwo();
            command = COMMAND_02;
        } else if (cm.equals(COMMAND_03)) {
            // Blocks 03 and 04 send the cached text stored by setTypeThreeData and
            // setTypeFourData. It is null until a reply for that block has arrived.
            dataField = getProgramData();
            Log4j.e("pushDeviceDataFeedback" + dataField);
            command = COMMAND_03;
        } else if (cm.equals(COMMAND_04)) {
            dataField = getRailprogramdata();
            Log4j.e("pushDeviceDataFeedback" + dataField);
            command = COMMAND_04;
        } else if (cm.equals("00")) {
            dataField = getDataFieldTypeZero();
            // Needs getDataFieldTypeZero to return at least 6 characters, because the first 6 are
            // dropped before sending. A shorter value makes substring throw.
            dataField = dataField.substring(6, dataField.length());
            command = "00";
        } else if (cm.equals(COMMAND_07)) {
            dataField = getDataFieldTypeSeven();
            command = COMMAND_07;
        }
        Log4j.e("pushDeviceDataFeedback" + "childCommand:" + command + "dataField:" + dataField);

        setCmd(Constants.Command.CmdDataRW.getCmd());
        setPackIndex(0);
        byte[] hexPacket = DataPacketFactory.createDataPacketExchangeDataFeedback(this, command, false, dataField);

        RetainPacket retainPacket = new RetainPacket();
        retainPacket.setCmd(Constants.Command.CmdDataRW.getCmd());
        retainPacket.setMac(getDeviceEntity().getMac());
        retainPacket.setSecondCmd(command);
        retainPacket.setHexPacket(hexPacket);
        retainPacket.setPackObserver(new DataSendDelegate() {
            @Override
            public void notifyTcpPacketSendSucceed(Object object) {
                Log4j.e("反馈设备状态 #成功");
            }

            @Override
            public void notifyTcpPacketFailed(DeviceStatus status) {
                Log4j.e("反馈设置设备状态01失败");
            }
        });
        PacketManager.putTcpPacket(getDeviceEntity().getMac(), retainPacket);
    }

    /**
     * Writes block 01 with the write flag set, using the payload from getDataFieldTypeOne. A null
     * delegate gets a logging observer. In mock mode, or for the two MACs the log marks as demo,
     * it returns without queuing anything, so a supplied delegate is never called.
     */
    public void commit(DataSendDelegate dataSendDelegate) {// 保存配置

        if (isMock()) {
            Log4j.e("mock: " + isMock());
            return;
        }
        if (getDeviceEntity().getMac().equals("AAAAAAAAAAAA") || getDeviceEntity().getMac().equals("BBBBBBBBBBBB")) {
            Log4j.e("commit IsDemo Return");
            return;
        }
        String dataField = getDataFieldTypeOne();
        setCmd(Constants.Command.CmdDataRW.getCmd());
        setPackIndex(0);
        byte[] hexPacket = DataPacketFactory.createDataPacketExchangeData(this, COMMAND_01, true, dataField);

        RetainPacket retainPacket = new RetainPacket();
        retainPacket.setCmd(Constants.Command.CmdDataRW.getCmd());
        retainPacket.setMac(getDeviceEntity().getMac());
        retainPacket.setSecondCmd(COMMAND_01);
        retainPacket.setHexPacket(hexPacket);
        if (dataSendDelegate == null) {
            retainPacket.setPackObserver(new DataSendDelegate() {

                @Override
                public void notifyTcpPacketSendSucceed(Object object) {
                    Log4j.e("设置设备状态 #01成功");
                }

                @Override
                public void notifyTcpPacketFailed(DeviceStatus status) {
                    Log4j.e("设置设备状态01失败");
                }
            });

        } else {
            retainPacket.setPackObserver(dataSendDelegate);
        }
        PacketManager.putTcpPacket(getDeviceEntity().getMac(), retainPacket);

    }

    /**
     * Writes block 02 from getDataFieldTypeTwo. It has no mock or demo-MAC check and always uses
     * its own logging observer.
     */
    public void commit2() {// 提交数据

        String dataField = getDataFieldTypeTwo();
        setCmd(Constants.Command.CmdDataRW.getCmd());
        setPackIndex(0);
        byte[] hexPacket = DataPacketFactory.createDataPacketExchangeData(this, COMMAND_02, true, dataField);

        RetainPacket retainPacket = new RetainPacket();
        retainPacket.setCmd(Constants.Command.CmdDataRW.getCmd());
        retainPacket.setMac(getDeviceEntity().getMac());
        retainPacket.setSecondCmd(COMMAND_02);
        retainPacket.setHexPacket(hexPacket);

        retainPacket.setPackObserver(new DataSendDelegate() {

            @Override
            public void notifyTcpPacketSendSucceed(Object object) {
                Log4j.e("设置设备状态 #02成功");
            }

            @Override
            public void notifyTcpPacketFailed(DeviceStatus status) {
                Log4j.e("设置设备状态02失败");
            }
        });

        PacketManager.putTcpPacket(getDeviceEntity().getMac(), retainPacket);
    }

    /**
     * Sends the caller's data as block 03 unchanged. The cached programData is not updated here;
     * it changes only when the next block 03 read arrives through setTypeThreeData.
     */
    public void program(String data, DataSendDelegate dataSendDelegate) {
        if (getDeviceEntity().getMac().equals("AAAAAAAAAAAA") || getDeviceEntity().getMac().equals("BBBBBBBBBBBB")) {
            Log4j.e("program IsDemo Return");
            return;
        }
        setCmd(Constants.Command.CmdDataRW.getCmd());
        setPackIndex(0);
        byte[] hexPacket = DataPacketFactory.createDataPacketExchangeData(this, COMMAND_03, true, data);
        RetainPacket retainPacket = new RetainPacket();
        retainPacket.setCmd(Constants.Command.CmdDataRW.getCmd());
        retainPacket.setMac(getDeviceEntity().getMac());
        retainPacket.setSecondCmd(COMMAND_03);
        retainPacket.setHexPacket(hexPacket);
        if (dataSendDelegate == null) {
            retainPacket.setPackObserver(new DataSendDelegate() {

                @Override
                public void notifyTcpPacketSendSucceed(Object object) {
                    Log4j.e("设置编程数据 #03成功");
                }

                @Override
                public void notifyTcpPacketFailed(DeviceStatus status) {
                    Log4j.e("设置编程数据03失败");
                }
            });

        } else {
            retainPacket.setPackObserver(dataSendDelegate);
        }
        PacketManager.putTcpPacket(getDeviceEntity().getMac(), retainPacket);
    }

    /**
     * The block 04 counterpart of program, with the same demo-MAC check and delegate handling.
     * railprogramData is likewise left as it was.
     */
    public void RailProgram(String data, DataSendDelegate dataSendDelegate) {
        if (getDeviceEntity().getMac().equals("AAAAAAAAAAAA") || getDeviceEntity().getMac().equals("BBBBBBBBBBBB")) {
            Log4j.e("RailProgram IsDemo Return");
            return;
        }
        setCmd(Constants.Command.CmdDataRW.getCmd());
        setPackIndex(0);
        byte[] hexPacket = DataPacketFactory.createDataPacketExchangeData(this, COMMAND_04, true, data);
        RetainPacket retainPacket = new RetainPacket();
        retainPacket.setCmd(Constants.Command.CmdDataRW.getCmd());
        retainPacket.setMac(getDeviceEntity().getMac());
        retainPacket.setSecondCmd(COMMAND_04);
        retainPacket.setHexPacket(hexPacket);
        if (dataSendDelegate == null) {
            retainPacket.setPackObserver(new DataSendDelegate() {

                @Override
                public void notifyTcpPacketSendSucceed(Object object) {
                    Log4j.e("设置毛巾架编程数据 #04成功");
                }

                @Override
                public void notifyTcpPacketFailed(DeviceStatus status) {
                    Log4j.e("设置毛巾架编程数据04失败");
                }
            });

        } else {
            retainPacket.setPackObserver(dataSendDelegate);
        }
        PacketManager.putTcpPacket(getDeviceEntity().getMac(), retainPacket);
    }

    /**
     * 广播设备状态改变
     */
    public void notifyStatusChanged(String prd) {
        Intent mIntent = new Intent();
        mIntent.setAction(Config.BROADCAST_SMARTDEVIE_STATUS_CHANGE);
        mIntent.putExtra("type", getDeviceEntity().getPrdtype());
        mIntent.putExtra(Config.SMARTDEVICE_MAC, getDeviceEntity().getMac());
        mIntent.putExtra("EXTRA", prd);
        mContext.sendBroadcast(mIntent);
    }

    /**
     * Empty by default. Block 01 replies go through here, so a subclass's override decides which
     * fields are filled.
     */
    public void setTypeOneData(String dataField) {

    }

    public void setTypeTwoData(String dataField) {

    }

    public void setTypeFourData(String dataField) {
        // Keeps only the text after the first 6 characters, so a 10-character reply keeps its last
        // 4. A reply of 6 characters or fewer leaves the previous value in place.
        if (dataField.length() > 6)
            railprogramData = dataField.substring(6);
        Log4j.e("设备毛巾架编程数据 = " + getDeviceEntity().getSlaveid() + "\n" + dataField);
    }

    public void setTypeThreeData(String dataField) {
        // Uses the same rule as block 04. programData is what pushDeviceDataFeedback sends back
        // for command 03.
        if (dataField.length() > 6)
            programData = dataField.substring(6);

        Log4j.e("设备编程数据 = " + getDeviceEntity().getSlaveid() + "\n" + dataField);
    }

    public void setTypeSevenData(String dataField) {

    }

    public void setTypeZeroData(String dataField) {

    }

    public MultiSmartDevice getMultiSmartDevice() {
        return mMultiSmartDevice;
    }

    public void setMultiSmartDevice(MultiSmartDevice parent) {
        mMultiSmartDevice = parent;
    }

    public boolean getConnectionStatus() {
        return ConnectionStatus;
    }

    /**
     * Passing false stops connect and the passing of status to slaves. It does not cancel packets
     * that are already queued.
     */
    public void setConnectionStatus(boolean connectionStatus) {
        this.ConnectionStatus = connectionStatus;
    }


}
