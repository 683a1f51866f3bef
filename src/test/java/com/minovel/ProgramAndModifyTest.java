/*
 * Exercises the program schedule screens and the device edit screen, both reached from the drawer
 * of a device detail screen. openEntry goes from the detail screen to the pinned-header program
 * list and into one entry, checking the section headers and the section and position passed on.
 * editEntry then raises that entry's temperature and moves its time, waiting each time until the
 * cloud object's data03 string differs in exactly those characters. The modify test instead runs
 * through a permission request, image picking and saving, then checks the database, the device
 * connection and the home rows.
 */
package com.minovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.minovel.activity.CustomSetDetailActivity;
import com.minovel.activity.CustomSetListActivity;
import com.minovel.activity.DeviceDetailActivity;
import com.minovel.activity.ModifyActivity;
import com.minovel.bvf.R;
import com.minovel.library.device.AbstractSmartDevice.DeviceStatus;
import com.minovel.library.device.DeviceManager;
import com.minovel.manager.DBDeviceManager;
import com.minovel.standin.CloudStandIn;
import com.minovel.widget.PinnedHeaderListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

public class ProgramAndModifyTest extends AppTestBase {

    /** Opens the program list from the detail screen's drawer and taps (section, position). */
    private CustomSetDetailActivity openEntry(DeviceDetailActivity detail, int rows, String[] headers,
                                              int section, int position) {
        // The menu icon opens the drawer and its custom entry starts CustomSetListActivity, which
        // launchNext picks up.
        detail.findViewById(R.id.iv_menu).performClick();
        detail.findViewById(R.id.tv_custom).performClick();
        CustomSetListActivity list = launchNext(detail, CustomSetListActivity.class);
        PinnedHeaderListView view = list.findViewById(R.id.pinnedListView);
        ListAdapter adapter = view.getAdapter();
        // The list has three sections with one header row each. So 18 rows give 6 per section, 21
        // adapter items and headers at 0, 7 and 14.
        int perSection = rows / 3;
        assertEquals(rows + 3, adapter.getCount());
        for (int s = 0; s < 3; s++) {
            assertEquals(headers[s], text(adapter.getView(s * (perSection + 1), null, view), R.id.tv_head));
        }
        // Adapter index of the tapped entry: skip earlier sections with their headers, then this
        // section's header. For 18 rows, section 1 and position 2 give 1 * 7 + 1 + 2 = 10. The
        // index is passed as both position and id.
        int raw = section * (perSection + 1) + 1 + position;
        view.performItemClick(null, raw, raw);
        CustomSetDetailActivity entry = launchNext(list, CustomSetDetailActivity.class);
        // The entry screen must receive the section and position, not the adapter index; the -1
        // defaults make a missing extra fail.
        assertEquals(section, entry.getIntent().getIntExtra("intent_section", -1));
        assertEquals(position, entry.getIntent().getIntExtra("intent_pos", -1));
        return entry;
    }

    /** Plus on the entry, then its time moved by progress: each changes only its own characters. */
    private void editEntry(String device, CustomSetDetailActivity entry, int tempAt, String temp,
                           int progress, int timeAt, String time) {
        // The offsets given to this method count from character 4 of the device's data03 string as
        // the cloud object holds it.
        String before = cloud.device(device).data03;
        entry.findViewById(R.id.iv_plus).performClick();
        // After plus, the two characters at 4 + tempAt are replaced by temp. For tempAt 88 that is
        // characters 92 and 93, the pair anUnsetEntryShowsNotSetInItsOwnSection sets to 00.
        String afterTemp = before.substring(0, 4 + tempAt) + temp + before.substring(4 + tempAt + 2);
        waitFor("temperature written", 10000, () -> cloud.device(device).data03.equals(afterTemp));
        SeekBar times = entry.findViewById(R.id.sb_time);
        times.setProgress(progress);
        // setProgress does not call onStopTrackingTouch, so the test calls it itself to trigger
        // the write.
        entry.onStopTrackingTouch(times);
        // The time replaces as many characters as it has, at 4 + timeAt in the string that already
        // holds the new temperature. 0C1E at 32 covers characters 36 to 39; 23 at 18 covers 22 and
        // 23.
        String afterTime = afterTemp.substring(0, 4 + timeAt) + time + afterTemp.substring(4 + timeAt + time.length());
        waitFor("time written", 10000, () -> cloud.device(device).data03.equals(afterTime));
    }

    @Test
    public void a0506EntryEditChangesOnlyItsOwnCharacters() {
        DeviceDetailActivity detail = openThermostatDetail();
        CustomSetDetailActivity entry = openEntry(detail, 18,
                new String[]{"Monday – Friday", "Saturday", "Sunday"}, 1, 2);
        assertEquals("08:00", text(entry.getWindow().getDecorView(), R.id.tv_start_time));
        assertEquals("13:59", text(entry.getWindow().getDecorView(), R.id.tv_end_time));
        assertEquals("21.0", text(entry.getWindow().getDecorView(), R.id.tv_temp));
        // entry 8: temperature at 72 + 16, 21.0 -> 21.5; time at 32, 12:00 -> 12:30
        editEntry("A1B2C3D4E5F6", entry, 88, "53", 270, 32, "0C1E");
        // only back closes the entry
        entry.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(entry.isFinishing());
        entry.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void anUnsetEntryShowsNotSetInItsOwnSection() {
        CloudStandIn.Device thermostat = cloud.device("A1B2C3D4E5F6");
        // entry 8 (Saturday, third) unset; entry 2 (Monday - Friday, third) keeps 21.0
        thermostat.data03 = thermostat.data03.substring(0, 92) + "00" + thermostat.data03.substring(94);
        // The string is changed in the cloud object before the detail screen opens, so the list is
        // built from the edited data.
        DeviceDetailActivity detail = openThermostatDetail();
        detail.findViewById(R.id.iv_menu).performClick();
        detail.findViewById(R.id.tv_custom).performClick();
        CustomSetListActivity list = launchNext(detail, CustomSetListActivity.class);
        PinnedHeaderListView view = list.findViewById(R.id.pinnedListView);
        // Items 3 and 10 are the third entries of sections 0 and 1, using openEntry's layout of 7
        // items per section: 0 * 7 + 1 + 2 and 1 * 7 + 1 + 2.
        assertEquals("21.0°C", text(view.getAdapter().getView(3, null, view), R.id.tv_temp));
        assertEquals("Not set", text(view.getAdapter().getView(10, null, view), R.id.tv_temp));
    }

    @Test
    public void a0204EntryEditChangesOnlyItsOwnCharacters() {
        String gateway = "B1B2C3D4E5F6";
        // Assigned to the inherited home field rather than to a local variable.
        home = openHome(gateway, HomeListTest.GATEWAY);
        // Waits until slave 0001 exists and has program data, so its detail screen has a schedule
        // to list.
        waitFor("slave connected", 20000, () -> DeviceManager.getDevice(gateway, "0001") != null
                && DeviceManager.getDevice(gateway, "0001").getProgramData() != null);
        ExpandableListView list = home.findViewById(R.id.listView);
        list.expandGroup(0);
        idle(100);
        // Child views follow the group's own row, so index 1 is the first slave; onChildClick is
        // called directly with group 0 and child 0.
        home.onChildClick(list, list.getChildAt(1), 0, 0, 0);
        DeviceDetailActivity detail = launchNext(home, DeviceDetailActivity.class);
        // 12 rows give 4 per section, so section 2 and position 1 is adapter item 2 * 5 + 1 + 1 =
        // 12.
        CustomSetDetailActivity entry = openEntry(detail, 12,
                new String[]{"Monday – Friday", "Saturday", "Sunday"}, 2, 1);
        assertEquals("06:00", text(entry.getWindow().getDecorView(), R.id.tv_start_time));
        // entry 9: temperature at 24 + 18, 17.0 -> 17.5; time at 18, 08:30 -> 08:45 (quarter hours)
        editEntry(gateway + "/0001", entry, 42, "4B", 165, 18, "23");
    }

    @Test
    public void modifySavesTheNameAndAPickedIcon() throws Exception {
        DeviceDetailActivity detail = openThermostatDetail();
        detail.findViewById(R.id.iv_menu).performClick();
        detail.findViewById(R.id.tv_modify).performClick();
        ModifyActivity modify = launchNext(detail, ModifyActivity.class);
        EditText name = modify.findViewById(R.id.edt_name);
        assertEquals("Living room", name.getText().toString());
        name.setText("Study");

        // without storage and camera permission a tap asks for them and opens no picker
        modify.findViewById(R.id.iv_head).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(modify).getNextStartedActivityForResult().intent.getAction());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        modify.findViewById(R.id.iv_head).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(modify).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The picked URI is served with the bytes of the app's icon_green.png, read from a path
        // relative to the working directory, so the result is a real image.
        shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(
                Files.readAllBytes(Paths.get("src/main/res/drawable/icon_green.png"))));
        shadowOf(modify).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));

        // After btn_del the new name and a bitmap keyed by the MAC plus 0000 are in the database,
        // and the device is expected to reconnect with the new name shown on home.
        modify.findViewById(R.id.btn_del).performClick();
        DBDeviceManager db = new DBDeviceManager(app);
        assertEquals("Study", db.getListinfo("A1B2C3D4E5F6").name);
        assertNotNull(db.getBitmap("A1B2C3D4E5F60000"));
        idle(200);
        assertEquals(DeviceStatus.CONNECTTED, DeviceManager.getDevice("A1B2C3D4E5F6", "0000").getStatus());
        assertEquals(Collections.singletonList("Study | 21.5°C"), homeRows(home));
    }
}
