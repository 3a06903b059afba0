/*
 * Fills both static IndexHolder configs by hand from small JSON strings, so IndexManager reads
 * them instead of any loaded app config. The entry for id 5 is then checked field by field.
 */
package app.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import indicator.IndexConfig;
import indicator.IndexHolder;
import indicator.IndicatorConfig;

/** Indicator settings per category: the loaded config's entry, with its indicator ids resolved through the loaded definitions. */
@RunWith(RobolectricTestRunner.class)
public class IndexManagerTest {

    /**
     * The holders are static and outlive a test, so nulling them keeps this hand-built config out
     * of later tests.
     */
    @After
    public void clear() {
        IndexHolder.indicatorConfig = null;
        IndexHolder.indexConfig = null;
    }

    @Test
    public void configEntryResolvesIndicatorsThroughTheDefinition() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IndicatorConfig define = new IndicatorConfig("{\"INDEX\":[{\"id\":7001,\"name\":\"A\"}]}", "");
        IndexHolder.indicatorConfig = define;
        // Id 9999 has no definition in define, so only 7001 resolves and indicators holds one
        // element; the optional list takes the preset merged MACD rather than an entry from
        // define.
        IndexHolder.indexConfig = new IndexConfig("{\"CONFIG\":[{\"id\":5,\"values\":[3,9],\"indexs\":[7001,9999],"
                + "\"optionalIndexs\":[" + IndicatorConfig.MERGED_INDEX_MACD + "],\"defaultShortcutId\":7001}]}", define);

        IndexConfig.ConfigEntry entry = IndexManager.getConfigItem(context, 5);
        assertEquals(3, (int) entry.values.get(0));
        assertEquals(1, entry.indicators.size());
        assertSame(define.getIndex(7001), entry.indicators.get(0));
        assertSame(IndicatorConfig.getPresetIndex(IndicatorConfig.MERGED_INDEX_MACD), entry.optionalIndicators.get(0));
        assertEquals(7001, entry.defaultShortcutId);
        // No entry has id 6, so the lookup gives null.
        assertNull(IndexManager.getConfigItem(context, 6));
    }
}
