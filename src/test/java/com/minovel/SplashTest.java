/*
 * Checks the splash screen's version label and that it hands over to HomeActivity only after five
 * seconds.
 */
package com.minovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.minovel.activity.HomeActivity;
import com.minovel.activity.LogoActivity;
import com.minovel.bvf.R;

import org.junit.Test;

public class SplashTest extends AppTestBase {

    @Test
    public void splashShowsVersionThenOpensHomeAfterFiveSeconds() {
        LogoActivity logo = launch(LogoActivity.class, null);
        assertEquals("V3.1", text(logo.getWindow().getDecorView(), R.id.tv_version));

        // After 4900 ms the splash is still open and 200 ms more close it, bracketing the
        // five-second delay.
        idle(4900);
        assertFalse(logo.isFinishing());
        idle(200);
        assertTrue(logo.isFinishing());
        HomeActivity home = launchNext(logo, HomeActivity.class);
        assertEquals("BVF Thermostat", text(home.getWindow().getDecorView(), R.id.tv_common_title));
    }
}
