/*
 * Runs three Robolectric checks of adding a device. The first covers the AP account payload from
 * AddDeviceUtil and the network APModeManager configures. The second counts the datagram.send
 * receivers BindService holds after two start commands. The third checks the broadcasts that
 * follow when the cached init packet's observer reports a TCP failure. That test empties
 * PacketManager's static cache before and after, so the packet it reads is the one initSmartApp
 * just queued and nothing is left for other tests.
 */
package com.minovel.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.minovel.library.application.SdkApplication;
import com.minovel.library.config.Constants;
import com.minovel.library.data.PacketManager;
import com.minovel.library.device.AbstractSmartDevice.DeviceStatus;
import com.minovel.library.service.BindService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The set-up steps of adding a device, and the start sequence's failure report. */
@RunWith(RobolectricTestRunner.class)
public class SetUpTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theHomeWifiIsJoinedAsWpaAndItsPasswordIsNotLogged() {
        // Log lines from earlier work are cleared, so the scan below covers only what
        // createAPAccount logged.
        ShadowLog.reset();
        String payload = AddDeviceUtil.createAPAccount("A0B1C2D3E4F5", "HomeNet", "secret12");
        // The payload carries the password as hex of its UTF-8 bytes, so that form is searched for
        // in both the payload and the log.
        String hexPassword = HexHelper.bytesToHexString("secret12".getBytes(StandardCharsets.UTF_8));
        assertTrue(payload.contains(hexPassword));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(hexPassword));
        }

        assertTrue(new APModeManager(app).configWifiV6x("HomeNet", "secret12"));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The first configured network is taken as the one configWifiV6x just added.
        WifiConfiguration home = wifi.getConfiguredNetworks().get(0);
        // WifiConfiguration holds a text SSID and pre-shared key inside double quotes, hence the
        // quoted expectations.
        assertEquals("\"HomeNet\"", home.SSID);
        assertTrue(home.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertEquals("\"secret12\"", home.preSharedKey);
    }

    @Test
    public void aSecondStartOfTheDatagramServiceKeepsOneListener() {
        ServiceController<BindService> service = Robolectric.buildService(BindService.class).create();
        // Two start commands, with start ids 1 and 2, reach the one created service, and the
        // second must not register another receiver.
        service.startCommand(0, 1);
        service.startCommand(0, 2);
        List<BroadcastReceiver> listeners = new ArrayList<>();
        shadowOf(app).getRegisteredReceivers().forEach(wrapper -> {
            // Only receivers whose filter has the datagram.send action are counted.
            if (wrapper.intentFilter.hasAction("datagram.send")) {
                listeners.add(wrapper.broadcastReceiver);
            }
        });
        assertEquals(1, listeners.size());
        service.destroy();
    }

    @Test
    public void aStartThatCannotReachTheServerTellsTheChannelListeners() {
        PacketManager.removeDevicePackage();
        SdkApplication.getInstance(app).initSmartApp();
        // The init packet is looked up under String.valueOf of its command. Failing it through its
        // observer must lead to both broadcasts checked below.
        PacketManager.getAllCachedPacket().get(String.valueOf(Constants.Command.CmdInit.getCmd()))
                .getPackObserver().notifyTcpPacketFailed(DeviceStatus.FAIL);
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        assertTrue(actions.contains("tcpchanel.fail"));
        assertTrue(actions.contains("smartdevice.server.fail"));
        PacketManager.removeDevicePackage();
    }
}
