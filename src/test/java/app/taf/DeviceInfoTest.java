/*
 * Exercises two settings that DeviceInfo stores for the application context: the environment flag
 * and the channel. The first test starts from the default, which must not be the test environment,
 * switches it on and back, and checks that isFormalEnv gives the opposite answer. The second sets
 * the channel twice and checks that getChannel follows the latest value while getStoredChannel
 * keeps the first.
 */
package app.taf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The environment and channel rules of TafConfigStore that TAF requests and the debug screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void testEnvSwitchesAndSwitchesBack() {
        // Relies on the default being the formal environment.
        assertFalse(DeviceInfo.isTestEnv(context));
        DeviceInfo.setTestEnv(context, true);
        assertTrue(DeviceInfo.isTestEnv(context));
        assertFalse(DeviceInfo.isFormalEnv(context));
        DeviceInfo.setTestEnv(context, false);
        assertTrue(DeviceInfo.isFormalEnv(context));
    }

    @Test
    public void firstChannelStaysWhenTheCurrentOneChanges() {
        DeviceInfo.setChannel(context, "a1");
        assertEquals("a1", DeviceInfo.getStoredChannel(context));
        DeviceInfo.setChannel(context, "b2");
        assertEquals("b2", DeviceInfo.getChannel(context));
        // a1 came from the first setChannel, and the second call did not overwrite it.
        assertEquals("a1", DeviceInfo.getStoredChannel(context));
    }
}
