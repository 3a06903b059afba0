/*
 * Runs the upgrade check against a server from TafStandInServer and reduces the listener's three
 * outcomes to one string. setUp clears the static instance before each test starts a server. Each
 * test then sets the device address and calls check(), which builds a checker and polls until a
 * callback fires.
 */
package app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.velrodor.common.upgrade.UpgradeChecker.Listener;
import com.velrodor.common.upgrade.UpgradeChecker.UpgradeInfo;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.taf.DeviceInfo;
import standin.TafStandInServer;

/** The main screen's upgrade check asks the (stand-in) upgrade servant through the app's TAF client. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckerTest {

    private Context context;
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // UpgradeChecker keeps the client of the first caller for the process: start each test anew
        Field f = UpgradeChecker.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The field is static, so null is passed as the target; the unqualified UpgradeChecker
        // names the class in this test's own package.
        f.set(null, null);
        server = TafStandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String check() throws InterruptedException {
        AtomicReference<String> got = new AtomicReference<>();
        new com.velrodor.common.upgrade.UpgradeChecker(context, new Listener() {
            @Override
            public void onUpgrade(UpgradeInfo info) {
                // The upgrade outcome is flattened to its url, title and forced flag joined by
                // spaces, so one assertEquals covers all three.
                got.set("upgrade " + info.url + " " + info.title + " " + info.forced);
            }

            @Override
            public void onNoNewVersion() {
                got.set("none");
            }

            @Override
            public void onFailure() {
                got.set("failure");
            }
        }).check();
        // At most 1000 rounds of 10 ms, about ten seconds. Each round idles the main looper so a
        // result posted there reaches the listener; a null return means no callback came.
        for (int i = 0; i < 1000 && got.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get();
    }

    @Test
    public void olderClientIsOfferedTheRelease() throws Exception {
        DeviceInfo.setManualAddress(context, server.url());
        assertEquals("upgrade http://127.0.0.1/teach-9.9.0.apk 发现新版本 9.9.0 false", check());
    }

    @Test
    public void unreachableServerIsAFailure() throws Exception {
        // The address is read before stopping, so it names a server that no longer answers.
        String url = server.url();
        server.stop();
        DeviceInfo.setManualAddress(context, url);
        assertEquals("failure", check());
    }
}
