/*
 * Checks group whitelist lookups against a server from TafStandInServer, whose address setUp
 * stores as the debug address. setUp also clears WhitelistManager's static instance, and tearDown
 * stops the server and signs out. check() polls until the result callback fires.
 */
package app.whitelist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.taf.TafConfigStore;
import standin.TafStandInServer;
import user.UserManager;

/** The group whitelist check asks the (stand-in) group server for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class WhitelistManagerTest {
    private TafStandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // WhitelistManager keeps the client of the first caller for the process: start each test anew
        java.lang.reflect.Field f = WhitelistManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        server = TafStandInServer.start();
        // Stored only after the server starts, because its url is known only then.
        new TafConfigStore(context).saveDebugAddress(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        // Signing out keeps the user from one test from carrying over into the next.
        UserManager.logout(context, null);
    }

    private WhitelistManager.WhitelistResult check(String tgId) throws InterruptedException {
        AtomicReference<WhitelistManager.WhitelistResult> got = new AtomicReference<>();
        WhitelistManager.checkWhitelist(context, tgId, got::set);
        // About ten seconds at most: 1000 rounds of 10 ms, each idling the main looper so a result
        // posted there is delivered; null means none came.
        for (int i = 0; i < 1000 && got.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get();
    }

    @Test
    public void signedInUserIsFoundOnlyOnTheGroupsThatListHim() throws Exception {
        UserManager.login(context, "13800005555", "secret", null);
        // Lets any work the sign-in posted to the main looper run before the whitelist is asked.
        shadowOf(Looper.getMainLooper()).idle();
        WhitelistManager.WhitelistResult listed = check("tg100");
        assertTrue(listed.isSuccess());
        assertTrue(listed.isExists());
        WhitelistManager.WhitelistResult other = check("tg200");
        // Success means the server answered; isExists tells whether this group lists the user.
        assertTrue(other.isSuccess());
        assertFalse(other.isExists());
    }

    @Test
    public void unreachableServerIsAFailure() throws Exception {
        // The debug address stored in setUp still names the stopped server, so the call cannot
        // connect.
        server.stop();
        WhitelistManager.WhitelistResult result = check("tg100");
        assertFalse(result.isSuccess());
    }
}
