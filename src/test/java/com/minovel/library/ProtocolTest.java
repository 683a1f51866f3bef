/*
 * Tests the library's packet format and response routing without a network. Outgoing packets come
 * from DataPacketFactory and are unpacked by body, which follows the header layout the assertions
 * fix. Incoming frames are built with CloudStandIn helpers and passed to TcpResponseHandler. Their
 * effects are read from observers registered through waiting, from PacketManager's cache, and from
 * the static fields of Constants, Config and DeviceManager. setUp resets the cache and token
 * before each test because that state is static.
 */
package com.minovel.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.minovel.library.application.SdkApplication;
import com.minovel.library.config.Config;
import com.minovel.library.config.Constants;
import com.minovel.library.data.DataPacketFactory;
import com.minovel.library.data.PacketManager;
import com.minovel.library.data.RetainPacket;
import com.minovel.library.device.AbstractSmartDevice.DeviceStatus;
import com.minovel.library.device.DeviceManager;
import com.minovel.library.device.SmartDevice;
import com.minovel.library.device.SmartDeviceFactory;
import com.minovel.library.service.TcpResponseHandler;
import com.minovel.library.util.CRCTools;
import com.minovel.library.util.DataSendDelegate;
import com.minovel.library.util.HexHelper;
import com.minovel.library.util.VerifyTools;
import com.minovel.standin.CloudStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Packets as DataPacketFactory builds them, and answers as TcpResponseHandler routes them. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    private static final String MAC = "A1B2C3D4E5F6";
    private Context context;
    /**
     * Collects, in arrival order, everything the waiting packets' observers receive: success
     * parameters and failure statuses alike.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The cache and token are static, so each test starts with no cached packets and token
        // 1A2B3C4D.
        PacketManager.removeDevicePackage();
        Constants.APP_TOKEN = "1A2B3C4D";
        SdkApplication.getInstance(context);
    }

    private SmartDevice thermostat() {
        SmartDevice device = SmartDeviceFactory.getSmartDeviceInstance("00000001", context);
        device.setDeviceEntity("00000001", MAC, "0A0B0C0D0E0F");
        device.setCmd(Constants.Command.CmdConnect.getCmd());
        return device;
    }

    /** The body of a packet decrypted with seed, checked against the header's CRC. */
    private static String body(String packet, byte[] seed) {
        // Hex layout: characters 0 to 3 hold the length, 4 to 11 the token, 12 to 15 a CRC16 of
        // the decrypted body, and 16 onward the encrypted body.
        byte[] clear = VerifyTools.tokensDecrypt(seed, HexHelper.hexStringToBytes(packet.substring(16)));
        assertEquals("CRC", packet.substring(12, 16), HexHelper.bytesToHexString(CRCTools.CRC16(clear)));
        return HexHelper.bytesToHexString(clear);
    }

    @Test
    public void packetsDecryptWithTheHeaderTokenAndCarryTheirCommand() {
        String connect = HexHelper.bytesToHexString(DataPacketFactory.createDataPacketDeviceConnect(thermostat()));
        // The length field counts the bytes of the whole packet, two hex characters each.
        assertEquals(connect.length() / 2, Integer.parseInt(connect.substring(0, 4), 16));
        assertEquals("1A2B3C4D", connect.substring(4, 12));
        String outer = body(connect, HexHelper.hexStringToBytes("1A2B3C4D"));
        assertEquals("04", outer.substring(30, 32)); // forwarded through the server
        // From character 36 the outer body holds the part addressed to the device, with the MAC,
        // command 32, then the type and the third code.
        String inner = outer.substring(36);
        assertEquals(MAC, inner.substring(2, 14));
        assertEquals("32", inner.substring(30, 32));
        assertEquals("000000010A0B0C0D0E0F", inner.substring(36));

        // the start packet does not depend on a token yet
        String init = HexHelper.bytesToHexString(DataPacketFactory.createDataPacketAppInit(context));
        assertEquals("01", body(init, new byte[]{1, 2, 3, 4}).substring(30, 32));
    }

    private RetainPacket waiting(int cmd, String secondCmd) {
        // Registers a packet waiting for an answer to cmd and secondCmd, cached under MAC, whose
        // observer appends whatever it gets to results.
        RetainPacket packet = new RetainPacket();
        packet.setCmd(cmd);
        packet.setSecondCmd(secondCmd);
        packet.setPackObserver(new DataSendDelegate() {
            @Override
            public void notifyTcpPacketSendSucceed(Object param) {
                results.add(param);
            }

            @Override
            public void notifyTcpPacketFailed(DeviceStatus status) {
                results.add(status);
            }
        });
        PacketManager.putTcpPacket(MAC, packet);
        return packet;
    }

    private static String deviceAnswer(String token, String cmd, String ack, String data) {
        // Wraps a device answer in an outer frame carrying the given token and the forwarded
        // marker 04.
        return CloudStandIn.frame(token, MAC, "04", "00", CloudStandIn.answer("020000000000", MAC, cmd, ack, data));
    }

    @Test
    public void answersReachTheWaitingPacketsObserverAndTakeTheToken() throws Exception {
        waiting(Constants.Command.CmdConnect.getCmd(), "");
        waiting(Constants.Command.CmdDataRW.getCmd(), "02");
        // two frames arriving together are handled one after the other
        TcpResponseHandler.handleTcpResponse(context, deviceAnswer("55667788", "32", "00", "0001000100020003")
                + deviceAnswer("55667788", "30", "00", "000002286E3201"));
        // Both observers fire in frame order, each receiving its frame's data field, and both
        // packets leave the cache.
        assertEquals(2, results.size());
        assertEquals("0001000100020003", results.get(0));
        assertEquals("000002286E3201", results.get(1));
        assertTrue(PacketManager.getAllCachedPacket().isEmpty());
        // The answering frames' token replaces the one set in setUp, and Config.SERVER_MAC ends
        // equal to CloudStandIn.SERVER_MAC.
        assertEquals("55667788", Constants.APP_TOKEN);
        assertEquals(CloudStandIn.SERVER_MAC, Config.SERVER_MAC);

        // a frame too short to hold a header is dropped
        TcpResponseHandler.handleTcpResponse(context, "0010ABCD");
        assertEquals(2, results.size());
    }

    @Test
    public void invalidTokenAsksForANewOneAndOfflineFailsTheDevice() throws Exception {
        TcpResponseHandler.handleTcpResponse(context,
                CloudStandIn.frame("55667788", CloudStandIn.SERVER_MAC, "02", "16", ""));
        // A server frame with code 16 leaves a re-token request cached under the CmdReToken
        // command number; the cache is then cleared for the next case.
        RetainPacket reToken = PacketManager.getAllCachedPacket().get(String.valueOf(Constants.Command.CmdReToken.getCmd()));
        assertNotNull("new token requested", reToken);
        PacketManager.removeDevicePackage();

        waiting(Constants.Command.CmdConnect.getCmd(), "");
        String request = HexHelper.bytesToHexString(DataPacketFactory.createDataPacketDeviceConnect(thermostat()));
        // Echoes the connect request's own device part back under code 10, decrypting with the
        // token from the request's header.
        String inner = body(request, HexHelper.hexStringToBytes(request.substring(4, 12))).substring(36);
        TcpResponseHandler.handleTcpResponse(context, CloudStandIn.frame("55667788", MAC, "04", "10", inner));
        assertEquals(1, results.size());
        // The waiting connect packet reports OFFLINE to its failure callback instead of
        // succeeding.
        assertEquals(DeviceStatus.OFFLINE, results.get(0));
        assertFalse(PacketManager.getAllCachedPacket().containsKey(MAC + "50"));
    }

    @Test
    public void aDevicePushUpdatesTheDeviceAndIsBroadcastToThisAppOnly() throws Exception {
        SmartDevice device = thermostat();
        // Registering the device under sub-id 00-00 lets the push find it by MAC.
        DeviceManager.putDevice(MAC, device, "00-00");
        TcpResponseHandler.handleTcpResponse(context, deviceAnswer("55667788", "30", "FF",
                "000001" + "2B020000010A013264FF0A030001004A0103010A4A006401016400"));
        assertEquals(1.5f, device.getInnerTpt(), 0);
        Intent pushed = null;
        // The last smartdevice.data.change broadcast is kept; its package must be this app's, so
        // delivery is limited to this application.
        for (Intent intent : shadowOf((Application) context).getBroadcastIntents()) {
            if ("smartdevice.data.change".equals(intent.getAction())) {
                pushed = intent;
            }
        }
        assertNotNull(pushed);
        assertEquals(context.getPackageName(), pushed.getPackage());
        // DeviceManager is static, so the device is removed to keep it out of later tests.
        DeviceManager.deleteAllDevice();
    }
}
