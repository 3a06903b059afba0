/*
 * Runs CachedUrlLoader against a local HttpServer whose /rule handler counts its hits and replies
 * with quote: followed by whether the query starts with ts=. Setup maps the host quote.example to
 * that rule URL in CacheTable and empties the static URL cache; teardown undoes both. The load
 * helper waits for the callback, and the hit counter shows whether the network was used.
 */
package app.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The URL data cache: rule URLs fetched once over HTTP, then served from the cache. */
@RunWith(RobolectricTestRunner.class)
public class CachedUrlLoaderTest {
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private String ruleUrl;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; the actual port is read back to build
        // ruleUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rule", exchange -> {
            hits.incrementAndGet();
            byte[] body = ("quote:" + exchange.getRequestURI().getQuery().startsWith("ts=")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ruleUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/rule";
        // The cache is static, so it is emptied here so that no entries carry over from another
        // test.
        CacheTable.urlCache.clear();
        CacheTable.setHostRules(Collections.singletonMap("quote.example", new String[] {ruleUrl}));
    }

    @After
    public void stop() {
        server.stop(0);
        CacheTable.setHostRules(null);
        CacheTable.urlCache.clear();
    }

    private static List<CachedUrlLoader.LoadResult> load(CachedUrlLoader loader) throws InterruptedException {
        final List<CachedUrlLoader.LoadResult> results = new ArrayList<>();
        loader.load((url, result) -> {
            assertEquals("https://quote.example/page", url);
            results.add(result);
        });
        // Polls up to 500 times at 20 ms intervals, about 10 seconds in all, idling the main
        // looper each round so that a result posted there is delivered.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results;
    }

    @Test
    public void fetchesOnceThenServesFromCache() throws Exception {
        List<CachedUrlLoader.LoadResult> first = load(new CachedUrlLoader("https://quote.example/page"));
        assertEquals(1, first.size());
        assertTrue(first.get(0).isSuccess());
        // The request carried a ts parameter; the cache is keyed by the rule URL without it.
        assertEquals("quote:true", first.get(0).getData());
        // The entry is stored under ruleUrl without the ts query.
        assertEquals("quote:true", CacheTable.urlCache.get(ruleUrl));

        List<CachedUrlLoader.LoadResult> second = load(new CachedUrlLoader("https://quote.example/page"));
        assertEquals("quote:true", second.get(0).getData());
        // One hit across two loads means the second load was served from urlCache.
        assertEquals(1, hits.get());
    }

    @Test
    public void unknownHostOrCancelFails() throws Exception {
        CachedUrlLoader other = new CachedUrlLoader("https://quote.example/page");
        // The rules are replaced after the loader is built but before it loads, so quote.example
        // no longer matches any rule.
        CacheTable.setHostRules(Collections.singletonMap("news.example", new String[] {ruleUrl}));
        List<CachedUrlLoader.LoadResult> results = load(other);
        assertFalse(results.get(0).isSuccess());
        assertNull(results.get(0).getData());
        // The failure is reported without any request reaching the server.
        assertEquals(0, hits.get());

        other.cancel();
        // After cancel, the loader no longer matches even the URL it was built with.
        assertFalse(other.matches("https://quote.example/page"));
    }
}
