package app.stat.taf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velrodor.taf.protocol.Base.StatEvent;
import com.velrodor.taf.protocol.Base.StatEventList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.taf.DeviceInfo;
import app.taf.TafConfigStore;
import standin.TafStandInServer;

/** Statistics go through TAFProvider's statistics service, which sums them and uploads them to the (stand-in) server. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsServiceTest {
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TafStandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recordsAreSummedPerKeyAndUploadedOnFlush() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new TafConfigStore(context).saveDebugAddress(server.url());
        StatisticsReporter reporter = new StatisticsReporter(context, "teach");
        StatisticsReporter.setUserTag(context, "u1");
        reporter.reportSum("quote", "load", null, 3);
        reporter.reportSum("quote", "load", null, 4);
        reporter.reportClick("buy", new String[]{"600000"});
        StatisticsReporter.flush(context);

        for (int i = 0; i < 500 && server.statistics.statistics.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, server.statistics.statistics.size());
        StatEventList list = server.statistics.statistics.get(0);
        assertEquals(DeviceInfo.getXua(context), list.sXua);
        assertEquals("u1", list.sUid);
        Map<String, StatEvent> byName = new HashMap<>();
        for (StatEvent event : list.vEvents) {
            byName.put(event.sName, event);
        }
        assertEquals(2, byName.size());
        assertEquals(7f, byName.get("load").fValue, 0f);
        assertEquals(2, byName.get("load").iCount);
        assertEquals("teach", byName.get("load").sBid);
        assertTrue(byName.containsKey("buy|600000"));
    }
}
