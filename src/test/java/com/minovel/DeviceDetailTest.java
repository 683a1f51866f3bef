/*
 * Robolectric tests of the detail screen for the device MAC, each opened through
 * openThermostatDetail. Each test drives the screen's controls, then checks the effect on the
 * cloud's copy of the device (set-point, mode, power, zone, mode temperatures) or on the cloud's
 * request log. thermostat and writes read that state. writes counts one kind of write request, so
 * the difference between counts taken before and after an action shows how many were sent.
 */
package com.minovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import com.minovel.activity.DeviceDetailActivity;
import com.minovel.activity.FastSetActivity;
import com.minovel.activity.HomeActivity;
import com.minovel.bvf.R;
import com.minovel.library.device.AbstractSmartDevice.DeviceStatus;
import com.minovel.library.device.DeviceManager;
import com.minovel.manager.DBDeviceManager;
import com.minovel.standin.CloudStandIn;
import com.minovel.widget.SeekArc;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

public class DeviceDetailTest extends AppTestBase {
    private static final String MAC = "A1B2C3D4E5F6";

    private CloudStandIn.Device thermostat() {
        return cloud.device(MAC);
    }

    private long writes() {
        // Counts only log entries that equal exactly this string for MAC; other requests are not
        // counted.
        return cloud.requests().stream().filter(r -> r.equals(MAC + " 30 0000 01 W")).count();
    }

    @Test
    public void setPointModeAndPowerReachTheDevice() {
        // Replaces characters 30 and 31 of the device's data01 with "6E" before the screen opens;
        // the readings below are what the screen is expected to show for it.
        thermostat().data01 = thermostat().data01.substring(0, 30) + "6E" + thermostat().data01.substring(32);
        DeviceDetailActivity detail = openThermostatDetail();
        assertEquals("21.5°C", text(detail.getWindow().getDecorView(), R.id.tv_room_temp));
        assertEquals("35.0", text(detail.getWindow().getDecorView(), R.id.tv_temp));

        detail.findViewById(R.id.iv_plus).performClick(); // at the device's maximum it stays
        // The write is still answered with a "Success" toast, while the set-point stays at 35.0.
        waitFor("write answered", 10000, () -> "Success".equals(latestToast()));
        assertEquals(35.0f, thermostat().setPoint(), 0);
        // One minus step lowers the set-point by half a degree.
        detail.findViewById(R.id.iv_minus).performClick();
        waitFor("set-point 34.5", 10000, () -> thermostat().setPoint() == 34.5f);
        assertEquals("34.5", text(detail.getWindow().getDecorView(), R.id.tv_temp));

        detail.findViewById(R.id.rb_comfirt).performClick();
        // Comfort mode is expected to leave the device with mode "00" and a set-point of 21.
        waitFor("comfort mode", 10000, () -> thermostat().mode().equals("00") && thermostat().setPoint() == 21f);

        Switch power = detail.findViewById(R.id.tb_device);
        assertTrue(power.isChecked());
        // Each tap flips the power switch, and the test waits for the device to follow before the
        // next tap.
        power.performClick();
        waitFor("power off", 10000, () -> !thermostat().powerOn());
        power.performClick();
        waitFor("power on", 10000, () -> thermostat().powerOn());

        // a device that stops answering: the write is sent three times, then fails
        thermostat().muted = true;
        long before = writes();
        ShadowDialog.reset();
        detail.findViewById(R.id.iv_plus).performClick();
        waitFor("failure toast", 30000, () -> "Failed".equals(latestToast()));
        // Subtracting the earlier count isolates the writes sent for this one tap.
        assertEquals(3, writes() - before);
    }

    @Test
    public void draggingTheArcCommitsTheNewSetPointOnce() {
        DeviceDetailActivity detail = openThermostatDetail();
        SeekArc arc = detail.findViewById(R.id.seekArc);
        // The arc has been laid out by launch's setup, so its size can be used for touch
        // coordinates.
        assertTrue(arc.getWidth() > 0);
        long before = writes();
        // 25.0 degrees is two thirds of the 5..35 dial: 315 degrees on screen
        float r = arc.getWidth() / 2f - 10;
        float x = arc.getWidth() / 2f + r * (float) Math.cos(Math.toRadians(315));
        float y = arc.getHeight() / 2f + r * (float) Math.sin(Math.toRadians(315));
        long t = SystemClock.uptimeMillis();
        // The down event lands straight below the centre, in the dial's gap, which SeekArc snaps
        // to its minimum; the move then lands at 315 degrees, which is progress 50.
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, arc.getWidth() / 2f, arc.getHeight() - 5, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        waitFor("set-point 25", 10000, () -> thermostat().setPoint() == 25f);
        idle(1000);
        // Down, move and up each changed the progress, yet only one write goes out, checked after
        // a further second of idling.
        assertEquals(1, writes() - before);
        assertEquals("25.0", text(detail.getWindow().getDecorView(), R.id.tv_temp));
    }

    @Test
    public void zoneMismatchOffersCalibrationAndDecliningIsRemembered() {
        TimeZone previous = TimeZone.getDefault();
        // Setting the phone's zone to UTC creates the mismatch that brings up the calibration
        // offer; the previous default is restored in finally because the default zone is JVM-wide.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            DeviceDetailActivity detail = openThermostatDetail();
            waitFor("calibration dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
                    && viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Time calibration") != null);
            viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel").performClick();
            // Finishing the detail screen leaves the device stored, so home is launched directly
            // below rather than through openHome.
            detail.finish();

            // the same mismatch is not offered again
            ShadowDialog.reset();
            HomeActivity home = launch(HomeActivity.class, null);
            waitFor("connected", 20000, () -> DeviceManager.getDevice(MAC, "00-00").getStatus()
                    == DeviceStatus.CONNECTTED);
            idle(100);
            ExpandableListView list = home.findViewById(R.id.listView);
            // Opens the same device's detail again the way openThermostatDetail does, but without
            // storing the row a second time.
            home.onGroupClick(list, list.getChildAt(0), 0, 0);
            detail = launchNext(home, DeviceDetailActivity.class);
            awaitZoneAnswer(MAC);
            assertNull(ShadowDialog.getLatestDialog());

            // by hand: btn_tc offers it, confirming sends the phone's zone
            detail.findViewById(R.id.btn_tc).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            viewWithText(dialog.getWindow().getDecorView(), "OK").performClick();
            // The device's zone field becomes "00" once the phone's zone is sent.
            waitFor("device zone set", 10000, () -> thermostat().zone.equals("00"));
            idle(300);
            detail.findViewById(R.id.btn_tc).performClick();
            // On a second tap the zones are equal, and the screen answers with this toast.
            assertEquals("The device time zone is the same as the phone's", latestToast());
        } finally {
            TimeZone.setDefault(previous);
        }
    }

    @Test
    public void fastSetShowsASetModeRowEachAndPlusCommitsIt() {
        DeviceDetailActivity detail = openThermostatDetail();
        detail.findViewById(R.id.iv_menu).performClick();
        detail.findViewById(R.id.tv_fast).performClick();
        FastSetActivity fast = launchNext(detail, FastSetActivity.class);
        LinearLayout rows = fast.findViewById(R.id.layout_mode);
        assertEquals(4, rows.getChildCount());
        assertEquals("Comfort", text(rows.getChildAt(0), R.id.tv_type));
        assertEquals("21.0°C", text(rows.getChildAt(0), R.id.tv_temp));

        // the bar touched and let go without a move commits the value it shows
        SeekBar bar = rows.getChildAt(0).findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        long before = writes();
        // Calling the listener directly simulates a touch and release with no progress change.
        listener.onStartTrackingTouch(bar);
        listener.onStopTrackingTouch(bar);
        waitFor("write answered", 10000, () -> writes() > before);
        idle(300);
        // The commit carries the value the bar shows, so the device keeps 21.
        assertEquals(21f, thermostat().modeTemp(0), 0);

        // Plus raises the row by half a degree and updates its label.
        rows.getChildAt(0).findViewById(R.id.iv_fast_plus).performClick();
        waitFor("comfort 21.5", 10000, () -> thermostat().modeTemp(0) == 21.5f);
        assertEquals("21.5°C", text(rows.getChildAt(0), R.id.tv_temp));
    }

    @Test
    public void deleteFromTheDrawerRemovesAMasterAndSendsSlaveDeleteForASlave() {
        DeviceDetailActivity detail = openThermostatDetail();
        detail.findViewById(R.id.iv_menu).performClick();
        detail.findViewById(R.id.tv_del).performClick();
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        // Confirming finishes the screen at once; removal from the database and from DeviceManager
        // is checked after 200 ms of idling.
        assertTrue(detail.isFinishing());
        idle(200);
        assertNull(new DBDeviceManager(app).getListinfo(MAC));
        assertNull(DeviceManager.getDevice(MAC, "0000"));

        String gateway = "B1B2C3D4E5F6";
        // The gateway's rows come from HomeListTest.GATEWAY; the test waits for the gateway to
        // connect, then for its slave "0001".
        HomeActivity home = openHome(gateway, HomeListTest.GATEWAY);
        waitFor("slave connected", 20000, () -> DeviceManager.getDevice(gateway, "0001") != null
                && DeviceManager.getDevice(gateway, "0001").getStatus()
                == DeviceStatus.CONNECTTED);
        ExpandableListView list = home.findViewById(R.id.listView);
        list.expandGroup(0);
        idle(100);
        // Row 0 of the expanded list is the group header, so view 1 is its first child, passed as
        // child position 0.
        home.onChildClick(list, list.getChildAt(1), 0, 0, 0);
        DeviceDetailActivity slave = launchNext(home, DeviceDetailActivity.class);
        awaitZoneAnswer(gateway);
        slave.findViewById(R.id.tv_del).performClick();
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        waitFor("slave dropped", 10000, () -> cloud.device(gateway + "/0001") == null);
        assertNotNull(cloud.device(gateway + "/0002"));
        // Only slave 0001 is dropped from the cloud, 0002 remains, and the log holds a "61 R"
        // request for the gateway.
        assertTrue(cloud.requests().contains(gateway + " 61 R"));
    }
}
