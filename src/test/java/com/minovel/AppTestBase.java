/*
 * Before each test this base class resets the app's static network targets, token, packet cache
 * and device list, then loads CloudStandIn from stubs/server/devices.txt. After each test it tears
 * down every activity and service it built, stops MulticastSmartLinker and closes the cloud. In
 * between, launch and launchNext build activities from recorded start intents, and
 * startRequestedServices builds the services those activities asked for. idle and waitFor advance
 * the main looper and real time together, so background network threads can answer. openHome and
 * openThermostatDetail combine these steps and wait for a connected device before returning.
 */
package com.minovel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.minovel.library.application.SdkApplication;
import com.minovel.library.config.Config;
import com.minovel.library.config.Constants;
import com.minovel.library.data.PacketManager;
import com.minovel.library.device.DeviceManager;
import com.minovel.activity.DeviceDetailActivity;
import com.minovel.activity.HomeActivity;
import com.minovel.library.device.AbstractSmartDevice.DeviceStatus;
import com.minovel.bvf.R;
import com.minovel.manager.DBDeviceManager;
import com.minovel.model.Listinfo;
import com.minovel.standin.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app against the cloud stand-in on 127.0.0.1 and does the host's part: it builds the
 * activities and services the app asks to start and idles the main looper while the app's own
 * threads work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected CloudStandIn cloud;
    protected HomeActivity home;
    protected Application app;
    /**
     * Every controller built during a test is kept in these lists so stopAll can shut it down.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();
    private final List<ActivityController<?>> activities = new ArrayList<>();

    @Before
    public void startCloud() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These static settings are overwritten at the start of every test, so changes one test
        // makes to them do not carry into the next.
        Config.TCP_SERVER_IP = "127.0.0.1";
        Config.UDP_BROADCAST_IP = "127.0.0.1";
        MulticastSmartLinker.TARGET_HOST = "127.0.0.1";
        Config.SERVER_MAC = Constants.DEFAULT_SERVER_MAC;
        Constants.APP_TOKEN = Constants.DEFAULT_APP_TOKEN;
        PacketManager.removeDevicePackage();
        DeviceManager.deleteAllDevice();
        SdkApplication.getInstance(app).setAppStatus(SdkApplication.AppStatus.START);
        SdkApplication.SDK_NO_USERS = false;
        // The path is resolved against the working directory the tests run in.
        cloud = CloudStandIn.fromFile(Paths.get("stubs/server/devices.txt"));
    }

    @After
    public void stopAll() {
        for (ActivityController<?> controller : activities) {
            try {
                // Teardown goes on to the remaining controllers even if one of them throws.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        for (ServiceController<?> controller : services) {
            controller.destroy();
        }
        MulticastSmartLinker.getInstance().stop();
        cloud.close();
        // Clears the packet cache again at the end, as startCloud does at the start.
        PacketManager.removeDevicePackage();
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its first screen is
        // built before a test looks it up.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        // Services the activity started while it was being created are built right away.
        startRequestedServices();
        return controller.get();
    }

    /** Builds the activity that from asked to start last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launchNext(Activity from, Class<T> type) {
        // Starts made through the activity are checked first, then starts made through the
        // application context.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        // Fails when nothing was started or when the start was for another activity class.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected a start of " + type.getSimpleName() + ", got " + intent);
        }
        return launch(type, intent);
    }

    @SuppressWarnings("unchecked")
    protected void startRequestedServices() {
        Intent intent;
        // Drains the recorded starts one by one; a service that starts another during create is
        // picked up by the same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
                ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
                // Start ids count 1, 2, 3 across the test: the list's size before adding, plus
                // one.
                controller.startCommand(0, services.size() + 1);
                services.add(controller);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets time pass: the main looper's clock and the real one, for the app's threads. */
    protected void idle(long millis) {
        // Works in steps of 20 ms, rounded up: idle(100) takes five steps and idle(30) two. Each
        // step advances the looper's clock by 20 ms, starts any newly requested services and
        // sleeps 20 real ms for the app's threads.
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            startRequestedServices();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void waitFor(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked before each 40 ms idle, so a condition that is already true
        // costs no time; the timeout is measured in real time.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(40);
        }
    }

    /** Stores devices as if they had been added before: "mac type vcode name" each. */
    protected void storeDevices(String... rows) {
        DBDeviceManager db = new DBDeviceManager(app);
        for (String row : rows) {
            // Splits into at most four fields, so the name keeps its spaces ("Living room"); each
            // row needs all four.
            String[] f = row.split(" ", 4);
            db.insert(new Listinfo(f[0], f[1], f[2], f[3]));
        }
    }

    /** The home list's rows as the adapter shows them: "name | status" for each group. */
    protected static List<String> homeRows(HomeActivity home) {
        ExpandableListView list = home.findViewById(R.id.listView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Views come straight from the adapter, so every group's children are listed, indented
            // by two spaces, whether or not the group is expanded.
            View row = adapter.getGroupView(g, false, null, list);
            rows.add(text(row, R.id.tv_name) + " | " + text(row, R.id.tv_temp));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View child = adapter.getChildView(g, c, false, null, list);
                rows.add("  " + text(child, R.id.tv_name) + " | " + text(child, R.id.tv_temp));
            }
        }
        return rows;
    }

    /** Opens home with the stored rows and waits until mac answers. */
    protected HomeActivity openHome(String mac, String... rows) {
        storeDevices(rows);
        HomeActivity home = launch(HomeActivity.class, null);
        // Waits up to 20 s for the device to connect, then idles 100 ms more before returning.
        waitFor(mac + " connected", 20000, () -> DeviceManager.getDevice(mac, "00-00") != null
                && DeviceManager.getDevice(mac, "00-00").getStatus() == DeviceStatus.CONNECTTED);
        idle(100);
        return home;
    }

    /** Taps the thermostat's row on home and builds the detail screen it opens. */
    protected DeviceDetailActivity openThermostatDetail() {
        home = openHome("A1B2C3D4E5F6", "A1B2C3D4E5F6 00000001 0A0B0C0D0E0F Living room");
        ExpandableListView list = home.findViewById(R.id.listView);
        // Calls the activity's group-click handler directly, with the list's first row view, which
        // is the stored device's row.
        home.onGroupClick(list, list.getChildAt(0), 0, 0);
        DeviceDetailActivity detail = launchNext(home, DeviceDetailActivity.class);
        awaitZoneAnswer("A1B2C3D4E5F6");
        return detail;
    }

    /** The detail screen asks the device for its time zone; lets that answer arrive first. */
    protected void awaitZoneAnswer(String mac) {
        // The answer counts as arrived once the cache holds no entry keyed by mac plus the
        // CmdSumerTime command string.
        waitFor("time zone answer", 10000,
                () -> !PacketManager.getAllCachedPacket().containsKey(mac + Constants.Command.CmdSumerTime.getCmd()));
        idle(300);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view under root that shows exactly this text. */
    protected static View viewWithText(View root, String text) {
        // Searches depth-first, parent before children, and returns the first match in that order,
        // or null if there is none.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
