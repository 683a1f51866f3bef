/*
 * Checks that string ids from the library's R class resolve to the expected texts.
 */
package com.minovel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void theLibrarysHandWrittenIdsReachTheirStrings() {
        // Each id is resolved through the running application's resources.
        assertEquals("Please select the Wi-Fi network again",
                RuntimeEnvironment.getApplication().getString(com.minovel.library.R.string.select_wifi_again));
        assertEquals("BVF Thermostat",
                RuntimeEnvironment.getApplication().getString(com.minovel.library.R.string.app_name));
    }
}
