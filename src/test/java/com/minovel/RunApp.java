/*
 * Runs the app end to end in Robolectric with native graphics, so drawing yields real pixels.
 * Every cloud device not yet set up is stored, and the splash screen hands over to home. The test
 * then waits for the devices to reach a final status, prints the rows and draws the screen into a
 * PNG.
 */
package com.minovel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.minovel.activity.HomeActivity;
import com.minovel.activity.LogoActivity;
import com.minovel.library.device.AbstractSmartDevice.DeviceStatus;
import com.minovel.library.device.DeviceManager;
import com.minovel.library.device.SmartDevice;
import com.minovel.standin.CloudStandIn;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start (README: mvn -q test -Dtest=RunApp): the cloud stand-in with
 * stubs/server/devices.txt, the app launched from its launcher activity, the home list printed
 * and saved as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {

    @Test
    public void run() throws IOException {
        for (CloudStandIn.Device device : cloud.devices()) {
            if (!device.setup) {
                // Devices whose setup flag is false are stored under a name made of their kind and
                // MAC; type 00000201 is the gateway type HomeListTest also uses.
                String kind = device.type.equals("00000201") ? "Gateway " : "Thermostat ";
                storeDevices(device.mac + " " + device.type + " " + device.vcode + " " + kind + device.mac);
            }
        }
        LogoActivity logo = launch(LogoActivity.class, null);
        System.out.println("splash: " + text(logo.getWindow().getDecorView(), com.minovel.bvf.R.id.tv_version));
        // 5100 ms passes the five-second splash delay that SplashTest checks.
        idle(5100);
        HomeActivity home = launchNext(logo, HomeActivity.class);
        // Polls for up to 20 s of wall-clock time, idling 100 ms per round, until allAnswered
        // holds.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !allAnswered()) {
            idle(100);
        }
        idle(300);
        System.out.println("home list:");
        for (String row : homeRows(home)) {
            System.out.println("  " + row);
        }
        View screen = home.getWindow().getDecorView();
        // The decor view may not have a size yet, so at least 480 by 800 is forced by an exact
        // measure and layout before drawing.
        int width = Math.max(screen.getWidth(), 480);
        int height = Math.max(screen.getHeight(), 800);
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }

    /**
     * False while any device is in a status other than CONNECTTED, OFFLINE or FAIL. An empty map
     * also gives false, so the wait cannot end before any device is registered.
     */
    private static boolean allAnswered() {
        for (SmartDevice device : DeviceManager.getAllSmartDevices().values()) {
            if (device.getStatus() != DeviceStatus.CONNECTTED && device.getStatus() != DeviceStatus.OFFLINE
                    && device.getStatus() != DeviceStatus.FAIL) {
                return false;
            }
        }
        return !DeviceManager.getAllSmartDevices().isEmpty();
    }
}
