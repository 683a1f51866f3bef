/*
 * Robolectric tests of the add-device flow, built on AppTestBase. Each test opens home with a
 * simulated Wi-Fi connection and taps through to AddDeviceActivity. It then adds NEW_DEVICE either
 * by Wi-Fi setup or by scanning a QR code rendered into a camera frame, and waits until the device
 * is both stored in the database and connected. Both paths are gated by permission requests, which
 * the tests check first.
 */
package com.minovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.minovel.activity.AddDeviceActivity;
import com.minovel.activity.HomeActivity;
import com.minovel.activity.QrCodeScanActivity;
import com.minovel.bvf.R;
import com.minovel.library.device.AbstractSmartDevice.DeviceStatus;
import com.minovel.library.device.DeviceManager;
import com.minovel.manager.DBDeviceManager;
import com.minovel.widget.SelfDialog;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

public class AddDeviceTest extends AppTestBase {
    private static final String NEW_DEVICE = "C1C2C3D4E5F6";

    private AddDeviceActivity openAddDevice() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Android reports SSIDs in double quotes; the add screen is expected to show the name
        // without them.
        shadowOf(info).setSSID("\"HomeNet\"");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(new java.util.ArrayList<>()); // no scan has run
        home = launch(HomeActivity.class, null);
        // On a home with no stored devices, tapping iv_empty requests a start, and launchNext
        // builds that start.
        home.findViewById(R.id.iv_empty).performClick();
        return launchNext(home, AddDeviceActivity.class);
    }

    private void waitForStoredAndConnected() {
        // Waits up to 30 s for three things: a database row for NEW_DEVICE, a device returned by
        // DeviceManager for NEW_DEVICE and "00-00", and that device reporting CONNECTTED.
        waitFor("new device stored and connected", 30000, () -> new DBDeviceManager(app).getListinfo(NEW_DEVICE) != null
                && DeviceManager.getDevice(NEW_DEVICE, "00-00") != null
                && DeviceManager.getDevice(NEW_DEVICE, "00-00").getStatus() == DeviceStatus.CONNECTTED);
    }

    @Test
    public void addingByWifiFindsTheWaitingDeviceAndHomeStoresIt() {
        AddDeviceActivity add = openAddDevice();
        assertEquals("HomeNet", ((EditText) add.findViewById(R.id.tv_ssid)).getText().toString());
        // Location permission is granted before start; without it, start only asks for permission,
        // as the next test shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ((EditText) add.findViewById(R.id.edt_psw)).setText("secret123");
        add.findViewById(R.id.btn_airstart).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelfDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        waitForStoredAndConnected();
        // The cloud records the setup credentials as the SSID and the password joined by a
        // newline.
        assertEquals("HomeNet\nsecret123", cloud.lastSetupCredentials());
        assertEquals("HeatDevice", new DBDeviceManager(app).getListinfo(NEW_DEVICE).name);
        // After success, the add screen finishes itself within 2.5 s of idling.
        idle(2500);
        assertTrue(add.isFinishing());
    }

    @Test
    public void withoutLocationPermissionStartAsksForIt() {
        AddDeviceActivity add = openAddDevice();
        add.findViewById(R.id.btn_airstart).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(add).getLastRequestedPermission();
        // 333 is the request code the add screen uses when it asks for location.
        assertEquals(333, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(request.requestedPermissions));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SelfDialog);
    }

    /** A camera preview frame (NV21) showing text as a QR code. */
    private static byte[] frameOf(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds a full-size luma plane plus interleaved chroma at quarter resolution, which
        // is 1.5 bytes per pixel: 60000 bytes for size 200.
        byte[] nv21 = new byte[size * size * 3 / 2];
        // 128 is neutral chroma, so the frame is greyscale once luma is written.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark QR modules become luma 0 and light ones 255; only the first size * size
                // bytes, the luma plane, are overwritten.
                nv21[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    /** The scanner add opened reads tooShort (which it passes over, if given), then code. */
    private void scan(AddDeviceActivity add, String tooShort, String code) throws Exception {
        QrCodeScanActivity scan = launchNext(add, QrCodeScanActivity.class);
        ZBarView camera = scan.findViewById(R.id.zbarview);
        if (tooShort != null) {
            camera.onPreviewFrame(frameOf(tooShort, 200), 200, 200); // scanning goes on
            assertFalse(scan.isFinishing());
            assertTrue(camera.isSpotting());
        }
        camera.onPreviewFrame(frameOf(code, 200), 200, 200);
        assertTrue(scan.isFinishing());
        ShadowActivity shadowScan = shadowOf(scan);
        // Hands the scanner's result code and data back to the add screen as the answer to its
        // start, as Android would when the scanner finishes.
        shadowOf(add).receiveResult(scan.getIntent(), shadowScan.getResultCode(),
                shadowScan.getResultIntent());
    }

    @Test
    public void addingByQrCodeParsesTheScannedTextAndHomeStoresTheDevice() throws Exception {
        AddDeviceActivity add = openAddDevice();
        // the camera is asked for first; a denial opens no scanner
        add.findViewById(R.id.qr_code).performClick();
        assertEquals(111, shadowOf(add).getLastRequestedPermission().requestCode);
        String[] camera = {Manifest.permission.CAMERA};
        add.onRequestPermissionsResult(111, camera, new int[]{PackageManager.PERMISSION_DENIED});
        Intent next = shadowOf(add).getNextStartedActivity();
        // Either no start was recorded, or the recorded intent names no component.
        assertTrue(next == null || next.getComponent() == null);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With the permission now granted, the same callback opens the scanner that scan() builds
        // next.
        add.onRequestPermissionsResult(111, camera, new int[]{PackageManager.PERMISSION_GRANTED});

        // a code that is not a device's is read, and adding says it failed
        scan(add, "C1C2C3", NEW_DEVICE + ",0001");
        assertEquals("Adding the device failed", latestToast());
        // A failed add leaves the screen open for another try.
        assertFalse(add.isFinishing());

        // The permission is already granted, so this tap goes straight to the scanner.
        add.findViewById(R.id.qr_code).performClick();
        scan(add, null, NEW_DEVICE + ",00000001,2A2B2C2D2E2F");
        waitForStoredAndConnected();
        // The third comma-separated field of the scanned text is what gets stored as vcode.
        assertEquals("2A2B2C2D2E2F", new DBDeviceManager(app).getListinfo(NEW_DEVICE).vcode);
    }
}
