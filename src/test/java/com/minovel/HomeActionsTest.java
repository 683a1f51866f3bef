/*
 * Drives HomeActivity's device list through user actions, starting from one stored thermostat
 * unless a test opens more. Each test opens home through the base class's openHome, then acts
 * through the row's long-press menu, the pull-to-refresh layout or the back key. It checks the
 * outcome in three places: the DBDeviceManager store, the rows homeRows reads back, and the
 * requests and device states that the cloud object and DeviceManager report. longPressFirstRow is
 * the shared way into the row menu, so every menu test also checks that all four entries are
 * offered.
 */
package com.minovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.minovel.activity.HomeActivity;
import com.minovel.bvf.R;
import com.minovel.library.device.AbstractSmartDevice.DeviceStatus;
import com.minovel.library.device.DeviceManager;
import com.minovel.library.device.HeatDevice;
import com.minovel.manager.DBDeviceManager;
import com.minovel.widget.waveswiperefresh.WaveSwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class HomeActionsTest extends AppTestBase {
    /**
     * Equals the first field of HomeListTest.THERMOSTAT, the key these tests use for
     * DBDeviceManager and DeviceManager lookups.
     */
    private static final String MAC = "A1B2C3D4E5F6";

    private HomeActivity openHome() {
        return openHome(MAC, HomeListTest.THERMOSTAT);
    }

    /** Long-presses the first row and picks an entry of the menu that opens. */
    private void longPressFirstRow(HomeActivity home, String entry) {
        ExpandableListView list = home.findViewById(R.id.listView);
        // The first laid-out child is the first group row. It is null until the list has laid out,
        // which the assertion reports. onItemLongClick is then called directly with position 0 and
        // id 0 instead of a touch sequence.
        View row = list.getChildAt(0);
        assertNotNull("row laid out", row);
        home.onItemLongClick(list, row, 0, 0);
        // The menu is read from the most recent dialog, so no other dialog may open between the
        // long press and this line.
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String offered : new String[]{"Rename", "Delete", "Share QR code", "Cancel"}) {
            assertNotNull("menu offers " + offered, viewWithText(menu, offered));
        }
        viewWithText(menu, entry).performClick();
    }

    @Test
    public void renameFromTheMenuStoresTheNameAndTheListShowsIt() {
        HomeActivity home = openHome();
        longPressFirstRow(home, "Rename");
        // The rename dialog replaces the menu as the latest dialog, and its field starts with the
        // stored name.
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.etName);
        assertEquals("Living room", name.getText().toString());
        name.setText("Bedroom");
        viewWithText(rename.getWindow().getDecorView(), "OK").performClick();
        assertEquals("Bedroom", new DBDeviceManager(app).getListinfo(MAC).name);
        // the list is built anew and its device connects again
        waitFor("renamed row", 20000,
                () -> homeRows(home).equals(Collections.singletonList("Bedroom | 21.5°C")));
    }

    @Test
    public void deleteFromTheMenuRemovesTheRowAndTheStoredDevice() {
        HomeActivity home = openHome();
        longPressFirstRow(home, "Delete");
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        // The 100 ms idle lets the deletion and the list rebuild run before the store, the rows
        // and the empty-state image are checked.
        idle(100);
        assertNull(new DBDeviceManager(app).getListinfo(MAC));
        assertTrue(homeRows(home).isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_empty).getVisibility());
    }

    @Test
    public void shareShowsTheRowsQrCode() throws Exception {
        HomeActivity home = openHome();
        longPressFirstRow(home, "Share QR code");
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.alert_qr_image);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Copies every pixel into a row-major array with the width as stride, so ZXing can
        // binarize the luminance and decode the QR code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The decoded text is the first three space-separated fields of HomeListTest.THERMOSTAT
        // joined by commas, without the row's name.
        assertEquals(MAC + ",00000001,0A0B0C0D0E0F", text);
    }

    @Test
    public void pullingTheListDownReconnectsTheDevices() {
        HomeActivity home = openHome();
        WaveSwipeRefreshLayout swipe = home.findViewById(R.id.main_swipe);
        // Counts the connect requests recorded before the pull. Each recorded request is text
        // starting with the MAC and the command, and 32 is the command ProtocolTest finds in a
        // connect packet.
        long connects = cloud.requests().stream().filter(r -> r.startsWith(MAC + " 32")).count();
        long t = SystemClock.uptimeMillis();
        // The four events, 10 ms apart, drag from y 20 to y 300 at a fixed x. That 280-pixel pull
        // leaves the layout refreshing once the finger lifts.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 300, 0));
        assertTrue("refreshing", swipe.isRefreshing());

        // Passes only after a connect request beyond the earlier count and the device connected
        // again. Only then must the refresh indicator have stopped.
        waitFor("a new connect", 20000, () ->
                cloud.requests().stream().filter(r -> r.startsWith(MAC + " 32")).count() > connects
                        && DeviceManager.getDevice(MAC, "00-00").getStatus() == DeviceStatus.CONNECTTED);
        assertTrue(!swipe.isRefreshing());
        idle(100);
        assertEquals(Collections.singletonList("Living room | 21.5°C"), homeRows(home));
    }

    @Test
    public void backTwiceExits() {
        HomeActivity home = openHome();
        // The same back event is sent twice; the first only shows a toast and keeps the activity
        // open.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Press back again to exit", latestToast());
        assertTrue(!home.isFinishing());
        // The second press calls System.exit, so a SecurityManager turns that call into a
        // SecurityException carrying the status. This keeps the test JVM alive and lets the test
        // check the status.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // An empty checkPermission lets every other check pass, including the
            // setSecurityManager call in finally, so only exit is blocked.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reached only if no exit was attempted; an AssertionError is not a SecurityException,
            // so it escapes the catch.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // isFinishing is true although exit was interrupted, so finish was requested before
        // System.exit.
        assertTrue(home.isFinishing());
    }

    @Test
    public void aRowLeftAfterADeleteKeepsTheLayoutOfItsKind() {
        HomeActivity home = openHome("B1B2C3D4E5F6", HomeListTest.THERMOSTAT, HomeListTest.GATEWAY);
        // Both device lines are stored; waiting for the thermostat and idling lets the list settle
        // before the first row is deleted.
        waitFor("thermostat connected", 20000, () -> DeviceManager.getDevice(MAC, "00-00").getStatus()
                == DeviceStatus.CONNECTTED);
        idle(100);
        longPressFirstRow(home, "Delete");
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        idle(100);
        ExpandableListView list = home.findViewById(R.id.listView);
        // Which device remains depends on map order. The check therefore requires only that the
        // row has the warm icon exactly when its group is a HeatDevice.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        boolean heat = list.getExpandableListAdapter().getGroup(0) instanceof HeatDevice;
        assertEquals(heat, list.getChildAt(0).findViewById(R.id.iv_warm) != null);
    }

    @Test
    public void leavingHomeStopsItsBroadcastListener() {
        // setup takes the activity through create, start and resume, and the services it requested
        // run before it is paused, stopped and destroyed.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        startRequestedServices();
        controller.pause().stop().destroy();
        // Fails if any receiver still registered with the application is a nested or anonymous
        // class of HomeActivity; top-level receivers have a null enclosing class and pass.
        shadowOf(app).getRegisteredReceivers().forEach(wrapper ->
                assertNotEquals(HomeActivity.class, wrapper.broadcastReceiver.getClass().getEnclosingClass()));
    }
}
