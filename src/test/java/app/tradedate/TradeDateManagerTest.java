/*
 * Starts a local TAF server on a copy of the files under stubs/server, with the latest day removed
 * from history.csv. It points DeviceInfo at that server and clears TradeDateManager's static
 * instance by reflection. The test then registers the manager, starts an activity and polls the
 * main looper until getTradeDate matches the newest date left in the server's stock data. It also
 * checks that getCurrentDate still gives today's date as a yyyymmdd number.
 */
package app.tradedate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.taf.DeviceInfo;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.StockFile;
import standin.TafStandInServer;

/** The first screen that starts fetches the trade calendar from the market server. */
@RunWith(RobolectricTestRunner.class)
public class TradeDateManagerTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so the trimmed
     * history never touches the source files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private TafStandInServer server;

    /**
     * The server's data without its last day, so the trade date it reports is not today's date,
     * which is what the manager falls back to before an answer.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File dir = folder.getRoot();
        for (File f : new File("stubs/server").listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        File history = new File(dir, "history.csv");
        List<String> rows = Files.readAllLines(history.toPath(), StandardCharsets.UTF_8);
        String last = "0";
        // Finds the largest third field by string comparison, skipping lines that start with # and
        // rows with fewer than three fields. String order matches numeric order only when the
        // values have equal width; for example, 0105 sorts after 0104.
        for (String row : rows) {
            String[] f = row.split(",");
            if (!row.startsWith("#") && f.length > 2 && f[2].compareTo(last) > 0) last = f[2];
        }
        List<String> kept = new ArrayList<>();
        for (String row : rows) {
            // Drops every row that contains that value between commas, whichever column it is in,
            // so the day is gone for every stock.
            if (!row.contains("," + last + ",")) kept.add(row);
        }
        Files.write(history.toPath(), kept, StandardCharsets.UTF_8);
        MarketClients.reset();
        server = TafStandInServer.start(dir);
        DeviceInfo.setManualAddress(app, server.url());
        // The static instance is cleared so the next register builds a new manager for this test's
        // server.
        Field instance = TradeDateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startingAScreenLoadsTheServersTradeDate() throws Exception {
        int fileDate = 0;
        // The expected trade date is the newest last() date among the stocks the server loaded
        // from the trimmed files.
        for (StockFile.Stock s : server.stocks.stocks) {
            fileDate = Math.max(fileDate, s.last().date);
        }
        // the application's start registers it; the manager was made anew for this test's server, so again here
        TradeDateManager.register(app);
        Robolectric.buildActivity(Activity.class).setup();
        // Polls up to 1000 times, 10 ms apart, which is about ten seconds. Each pass idles the
        // main looper so that results posted to it are delivered.
        for (int i = 0; i < 1000 && TradeDateManager.getTradeDate(app) != fileDate; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(fileDate, TradeDateManager.getTradeDate(app));
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. The parts are packed as the year times
        // 10000, plus the month times 100, plus the day.
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        assertEquals(today, TradeDateManager.getCurrentDate(app));
    }
}
