/*
 * Drives SearchHistoryStore through the application context: three adds that include a repeat, a
 * rejected empty add, reads with two limits, and then a clear.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search history: texts are stored, read back newest first, a repeat moves to the front, clear empties it. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryStoreTest {

    @Test
    public void historyStoredAndReadBackNewestFirst() {
        SearchHistoryStore store = SearchHistoryStore.getInstance(RuntimeEnvironment.getApplication());
        // getInstance may return a store that already holds entries, so it is emptied first to
        // make the expected lists exact.
        store.clearTextHistory();
        store.addTextHistory("600519");
        store.addTextHistory("000001");
        store.addTextHistory("600519");
        assertFalse(store.addTextHistory(""));
        // The repeated 600519 appears once and first, and the rejected empty text is absent.
        assertEquals(Arrays.asList("600519", "000001"), store.getTextHistory(10));
        // A limit of 1 keeps only the newest entry.
        assertEquals(Arrays.asList("600519"), store.getTextHistory(1));
        store.clearTextHistory();
        assertEquals(0, store.getTextHistory(10).size());
    }
}
