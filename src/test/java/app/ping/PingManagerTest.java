/*
 * Runs PingManager.pingAsync against the loopback address and an unresolvable host. It also feeds
 * PingResult.parseLine one sample of each line kind a ping prints: header, reply, loss summary and
 * round-trip summary.
 */
package app.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingManagerTest {

    private static PingResult ping(String address) throws InterruptedException {
        AtomicReference<PingResult> got = new AtomicReference<>();
        PingManager.pingAsync(address, got::set);
        // Waits at most 30 seconds, sleeping 50 ms between checks and idling the main looper so a
        // callback posted there can run. On timeout the helper returns null, which the
        // assertNotNull checks then catch.
        for (long end = System.currentTimeMillis() + 30000; got.get() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get();
    }

    @Test
    public void pingsThisMachine() throws Exception {
        PingResult result = ping("127.0.0.1");
        assertNotNull(result);
        assertEquals("127.0.0.1", result.header.address);
        // Ten replies are expected from one ping run, with no loss on loopback.
        assertEquals(10, result.replies.size());
        assertTrue(result.replies.get(0).ttl > 0);
        assertEquals(0f, result.loss.lossPercent, 0f);
        assertTrue(result.rtt.maxMs >= result.rtt.minMs);
    }

    @Test
    public void parsesLinesOfEachKind() {
        PingResult result = new PingResult();
        result.parseLine("PING localhost (127.0.0.1) 56(84) bytes of data.");
        result.parseLine("64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=0.122 ms");
        // From this line the loss part takes 33 as lossPercent and 2003 as timeMs; the transmitted
        // and received counts are not checked.
        result.parseLine("3 packets transmitted, 2 received, 33% packet loss, time 2003ms");
        result.parseLine("rtt min/avg/max/mdev = 0.122/0.228/1.040/0.387 ms");
        assertEquals("localhost", result.header.host);
        assertEquals(0.122f, result.replies.get(0).time, 1e-6f);
        assertEquals(33f, result.loss.lossPercent, 0f);
        assertEquals(2003f, result.loss.timeMs, 0f);
        assertEquals(1.040f, result.rtt.maxMs, 1e-6f);
    }

    @Test
    public void unknownHostGivesEmptyResultNotNull() throws Exception {
        PingResult result = ping("no-such-host.invalid");
        assertNotNull(result);
        // An unknown host still calls back with a result, but replies is left null rather than an
        // empty list.
        assertNull(result.replies);
    }
}
