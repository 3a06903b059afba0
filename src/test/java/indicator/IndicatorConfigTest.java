package indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.market.data.StockData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The indicator definitions the chart headers and pickers read. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorConfigTest {
    private static final String JSON = "{\"INDEX\":["
            + "{\"id\":9001,\"name\":\"Paid\",\"type\":2,\"rightsId\":\"6296|2116\",\"scenes\":[1]},"
            + "{\"id\":9002,\"name\":\"Future\",\"minVersion\":\"9.10\"},"
            + "{\"id\":9003,\"name\":\"Free\",\"type\":1,\"rightsId\":\"6296\",\"scenes\":[3]}],"
            + "\"TEMPLATE\":["
            + "{\"id\":7001,\"indexs\":[9001,4003]},"
            + "{\"id\":7002,\"indexs\":[9002]}]}";

    @Test
    public void parsesForThisVersionAndHoldsPaidIndicatorsBehindRights() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IndicatorConfig config = new IndicatorConfig(JSON, "9.9");

        // 9.10 is above 9.9, so that index and the template that needs it are dropped
        assertNull(config.getIndex(9002));
        assertNull(config.getTemplate(7002));
        // a template may also name a preset index such as KDJ (4003)
        assertNotNull(config.getTemplate(7001));

        IndicatorConfig.Indicator paid = config.getIndex(9001);
        assertEquals(2, paid.rightsIds.length);
        assertFalse(paid.isAvailable(context));
        assertTrue(config.getIndex(9003).isAvailable(context));

        // scene 1 is stock category 1, 3 or 19; scene 3 is market 0 or 1 with category 5
        StockData stock = new StockData();
        stock.category = 3;
        assertTrue(paid.matchesScene(stock));
        assertFalse(config.getIndex(9003).matchesScene(stock));
        stock.market = 1;
        stock.category = 5;
        assertTrue(config.getIndex(9003).matchesScene(stock));

        // the chart headers read through IndexHolder: loaded definitions first, then presets
        IndexHolder.indicatorConfig = config;
        try {
            assertEquals("Paid", IndexHolder.get(9001).name);
            assertNotNull(IndexHolder.get(IndicatorConfig.MERGED_INDEX_KDJ));
        } finally {
            IndexHolder.indicatorConfig = null;
        }
    }
}
