package com.velrodor.taf;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.velrodor.taf.protocol.Base.StatEvent;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import app.stat.taf.StatisticsReporter;
import app.stat.taf.StatisticsService;
import app.taf.DeviceInfo;
import standin.TafStandInServer;

/** Statistics recorded through the app's reporter reach TAFProvider's statistics service and are uploaded to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TAFProviderTest {

    private Context context;
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(context, server.url());
        // The provider and its statistics service keep their state for the process (the services,
        // the xua row already written); start them anew for this test's application and database.
        setStatic(TAFProvider.class, "initialized", false);
        setStatic(StatisticsService.class, "sXuaHash", 0);
        setStatic(StatisticsService.class, "sXuaText", null);
        Robolectric.setupContentProvider(TAFProvider.class, context.getPackageName() + ".taf");
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void countsRecordedThroughTheProviderAreSummedAndUploaded() throws Exception {
        StatisticsReporter reporter = new StatisticsReporter(context, "market");
        reporter.reportCount("open", "detail", new String[]{"600000"});
        reporter.reportCount("open", "detail", new String[]{"600000"});
        StatisticsReporter.flush(context);

        for (int i = 0; i < 1000 && server.statEvents.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, server.statEvents.size());
        StatEvent event = server.statEvents.get(0);
        assertEquals("market", event.sBid);
        assertEquals("open", event.sKey);
        assertEquals("detail|600000", event.sName);
        assertEquals(2, event.iCount);
        assertEquals(2f, event.fValue, 0f);
    }

    @Test
    public void rowsOfAFailedUploadStayAndGoWithTheNextOne() throws Exception {
        // A server that refuses every upload (HTTP 500) and counts the attempts.
        final AtomicInteger attempts = new AtomicInteger();
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            attempts.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        refusing.start();
        try {
            DeviceInfo.setManualAddress(context, "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
            StatisticsReporter reporter = new StatisticsReporter(context, "market");
            reporter.reportCount("open", "detail", null);
            StatisticsReporter.flush(context);
            for (int i = 0; i < 1000 && attempts.get() == 0; i++) {
                Thread.sleep(10);
            }
            assertEquals(1, attempts.get());

            DeviceInfo.setManualAddress(context, server.url());
            reporter.reportCount("open", "detail", null);
            StatisticsReporter.flush(context);
            for (int i = 0; i < 1000 && server.statEvents.isEmpty(); i++) {
                Thread.sleep(10);
            }
        } finally {
            refusing.stop(0);
        }
        assertEquals(1, server.statEvents.size());
        assertEquals(2, server.statEvents.get(0).iCount);
    }

    /** Events of the first minutes after a boot are kept in a session, uploaded once a pause of more than ten minutes starts the next. */
    @Test
    public void eventsSoonAfterABootAreUploadedWithTheirSession() throws Exception {
        // A process started just after the boot: no session yet, no event before.
        setStatic(StatisticsService.class, "sSessionId", 0);
        setStatic(StatisticsService.class, "sLastEventTime", 0L);
        StatisticsReporter reporter = new StatisticsReporter(context, "market");
        reporter.trackEvent("open");
        // The count's upload follows the event on the service's thread, so the event is stored once it arrives.
        reporter.reportCount("open", "detail", null);
        StatisticsReporter.flush(context);
        for (int i = 0; i < 1000 && server.statEvents.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, server.statEvents.size());

        // A session's id is the wall-clock second it starts in, which the shadow clock does not move.
        Thread.sleep(1000);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        reporter.trackEvent("close");
        for (int i = 0; i < 1000 && server.sessions.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, server.sessions.size());
        assertEquals(1, server.sessions.get(0).vtEvents.length);
        assertEquals("open", server.sessions.get(0).vtEvents[0].sKey);
    }
}
