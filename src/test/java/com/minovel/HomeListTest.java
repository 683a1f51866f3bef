/*
 * Checks that HomeActivity connects every stored device through the cloud object and lists each
 * one, with a gateway's slaves as indented child rows named by id. The three device lines are
 * shared with other test classes, and sortedGroups makes the row check independent of the order in
 * which DeviceManager holds devices.
 */
package com.minovel;

import static org.junit.Assert.assertEquals;

import com.minovel.activity.HomeActivity;
import com.minovel.library.device.AbstractSmartDevice.DeviceStatus;
import com.minovel.library.device.DeviceManager;
import com.minovel.library.device.SmartDevice;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeListTest extends AppTestBase {

    /**
     * Each line holds the MAC, the type, a third code and the display name, separated by spaces;
     * the name itself may contain spaces.
     */
    static final String THERMOSTAT = "A1B2C3D4E5F6 00000001 0A0B0C0D0E0F Living room";
    static final String GATEWAY = "B1B2C3D4E5F6 00000201 1A1B1C1D1E1F Hall gateway";
    /**
     * Same type as the thermostat under another MAC; this device is expected to end OFFLINE and
     * show as Offline.
     */
    static final String UNKNOWN = "D1D2D3D4E5F6 00000001 3A3B3C3D3E3F Garage";

    @Test
    public void homeConnectsStoredDevicesThroughTheServer() {
        storeDevices(THERMOSTAT, GATEWAY, UNKNOWN);
        HomeActivity home = launch(HomeActivity.class, null);

        // Waits until the thermostat is connected, the unknown device is OFFLINE, and slave 0002
        // is listed under the gateway's MAC and connected.
        waitFor("every device answered", 20000, () -> {
            SmartDevice slave = DeviceManager.getDevice("B1B2C3D4E5F6", "0002");
            return status("A1B2C3D4E5F6") == DeviceStatus.CONNECTTED
                    && status("D1D2D3D4E5F6") == DeviceStatus.OFFLINE
                    && slave != null && slave.getStatus() == DeviceStatus.CONNECTTED;
        });
        idle(200);
        // rows in the order DeviceManager holds the devices; slaves are named by their id
        assertEquals(Arrays.asList(
                "Living room | 21.5°C",
                "Hall gateway | Gateway",
                "  0001 | 19.0°C",
                "  0002 | 22.5°C",
                "Garage | Offline"), sortedGroups(homeRows(home)));
    }

    private static DeviceStatus status(String mac) {
        return DeviceManager.getDevice(mac, "00-00").getStatus();
    }

    /** Groups (each with its children) sorted by name, since the device map has no order. */
    static List<String> sortedGroups(List<String> rows) {
        // A row starting with two spaces is a child and joins the latest group, so the first row
        // must be a group; a leading child would ask for group -1.
        List<List<String>> groups = new ArrayList<>();
        for (String row : rows) {
            if (!row.startsWith("  ")) {
                groups.add(new ArrayList<>());
            }
            groups.get(groups.size() - 1).add(row);
        }
        // Living groups sort first and Hall second; List.sort is stable, so several groups ranked
        // 2 keep their original order.
        groups.sort((a, b) -> order(a.get(0)) - order(b.get(0)));
        List<String> sorted = new ArrayList<>();
        groups.forEach(sorted::addAll);
        return sorted;
    }

    private static int order(String row) {
        return row.startsWith("Living") ? 0 : row.startsWith("Hall") ? 1 : 2;
    }
}
