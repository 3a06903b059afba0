/*
 * Checks that AddressStore keeps config values and server addresses in its database, not just in
 * memory. The reopen helper closes the store's database helper and clears its static instance by
 * reflection, so the next getInstance opens the database again. Each test calls reopen before
 * writing and before every read, so each assertion reads what was written to the database. The
 * field names "instance" and "dbHelper" are looked up as strings, so renaming either field in
 * AddressStore breaks this helper at run time.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import model2.ServerEndpoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddressStoreTest {

    /**
     * Closes the database and drops the process-wide instance, as a restart does, so the next call
     * opens the database anew (also the one of this test's application: each test has its own).
     */
    private static AddressStore reopen(Context context) throws Exception {
        Field f = AddressStore.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The helper is read from the current instance and closed before the instance is cleared,
        // so the dropped instance leaves no open helper behind; getInstance on the line below
        // creates an instance first if none exists yet.
        Field helper = AddressStore.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        ((StoreHelper) helper.get(AddressStore.getInstance(context))).close();
        f.set(null, null);
        return AddressStore.getInstance(context);
    }

    @Test
    public void configSurvivesReopenAndDeleteRemovesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AddressStore store = reopen(context);
        store.putConfig("debug_address0", "127.0.0.1:8080@hq");
        // A second put under the same key must overwrite the first, so after reopening only the
        // 9090 value is read back.
        store.putConfig("debug_address0", "127.0.0.1:9090@hq");
        assertEquals("127.0.0.1:9090@hq", reopen(context).getConfig("debug_address0"));
        // The delete goes through a freshly opened store, and one more reopen proves the deletion
        // reached the database.
        reopen(context).deleteConfig("debug_address0");
        assertNull(reopen(context).getConfig("debug_address0"));
    }

    @Test
    public void addressesAreReplacedPerTypeAndTestFlag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServerEndpoint a = new ServerEndpoint("127.0.0.1", 8001, "hq", true, 0);
        ServerEndpoint b = new ServerEndpoint("127.0.0.1", 8002, "hq", false, 0);
        // Built with an empty ip, so it tests how an address without a host is saved.
        ServerEndpoint noIp = new ServerEndpoint("", 8003, "hq", false, 0);
        AddressStore store = reopen(context);
        store.saveAddresses(Arrays.asList(a, b), false, 0);
        store.saveAddresses(Arrays.asList(new ServerEndpoint("127.0.0.1", 9001, "idx", false, 1)), false, 1);
        // This save for type 0 with flag false replaces the earlier list, so a drops out and type
        // 1 is left alone; of b and noIp only b comes back, which the size of 1 shows.
        store.saveAddresses(Arrays.asList(b, noIp), false, 0);
                List<ServerEndpoint> got = reopen(context).getAddresses(false, 0);
        assertEquals(1, got.size());
        assertEquals(b, got.get(0));
        // Nothing was ever saved with the flag true, so a is absent here even though it was built
        // with true.
        assertEquals(0, reopen(context).getAddresses(true, 0).size());
        assertEquals(9001, reopen(context).getAddresses(false, 1).get(0).port);
    }
}
