/*
 * Sends text through the words filter, using a server from TafStandInServer, and awaits the result
 * callback on the main looper. setUp clears WordsFilter's static instance and starts the server.
 * Each test stores the address itself, so the second test can store one that nothing answers.
 * await() serves both the plain call and the timeout wrapper.
 */
package app.wordsfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.taf.TafConfigStore;
import standin.TafStandInServer;

/** The words filter asks the (stand-in) filter server through the app's TAF client. */
@RunWith(RobolectricTestRunner.class)
public class WordsFilterTest {

    private Context context;
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // WordsFilter keeps the client of the first caller for the process: start each test anew
        Field f = WordsFilter.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        server = TafStandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static WordsFilter.FilterResult await(AtomicReference<WordsFilter.FilterResult> got) throws InterruptedException {
        // At most 1000 rounds of 10 ms; each round idles the main looper so a posted result
        // arrives, and null comes back if none did.
        for (int i = 0; i < 1000 && got.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get();
    }

    @Test
    public void sensitiveWordsComeBackMaskedAndEmptyAnswersDropped() throws Exception {
        new TafConfigStore(context).saveDebugAddress(server.url());
        AtomicReference<WordsFilter.FilterResult> got = new AtomicReference<>();
        WordsFilter.filterWords(context, "comment", new String[]{"今天有内幕消息", "", "正常发言"}, got::set);
        WordsFilter.FilterResult result = await(got);
        assertTrue(result.isSuccess());
        // Three inputs yield two words. The empty string is dropped, and in the first input the
        // last four characters become four asterisks while the rest stays as it was.
        assertEquals(Arrays.asList("今天有****", "正常发言"), result.getWords());
    }

    @Test
    public void unreachableServerGivesFailureOnce() throws Exception {
        String url = server.url();
        server.stop();
        new TafConfigStore(context).saveDebugAddress(url);
        AtomicReference<WordsFilter.FilterResult> got = new AtomicReference<>();
        // A one-slot counter the lambda can change, to count how often the callback runs.
        int[] calls = {0};
        TimeoutWordsFilter.filterWithTimeout(context, "comment", "内幕消息", r -> {
            calls[0]++;
            got.set(r);
        });
        WordsFilter.FilterResult result = await(got);
        assertNotNull(result);
        assertFalse(result.isSuccess());
        assertNull(result.getWords());
        // Advancing the looper five seconds runs any task posted with a delay up to then; a count
        // of one shows the failure was not followed by a second delivery.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(1, calls[0]);
    }
}
