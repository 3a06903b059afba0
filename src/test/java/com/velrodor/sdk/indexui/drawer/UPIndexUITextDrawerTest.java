/*
 * Builds one Plate.Trend of kind 9 whose condition reads each GameState's flag field and whose
 * value reads its close field. It hands three items and their keys to a UPIndexUITextDrawer, then
 * checks that getMaxMinValues over the range reports the largest and smallest values taken only
 * from the items whose condition holds.
 */
package com.velrodor.sdk.indexui.drawer;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import model2.GameState;
import model2.Plate;

/**
 * A text index function is kept per history item only while its condition holds; its value is read
 * from the item's fields (a variable stamp) and bounds the y range.
 */
@RunWith(RobolectricTestRunner.class)
public class UPIndexUITextDrawerTest {

    private static Plate.Stamp stamp(int id, String code) {
        Plate.Stamp s = new Plate.Stamp();
        s.id = id;
        s.code = code;
        return s;
    }

    private static GameState item(int date, double close, double flag) {
        GameState g = new GameState();
        // level carries the item's key; setKeyList below lists the same values as longs.
        g.level = date;
        g.rawFields = new HashMap<>();
        g.rawFields.put("close", close);
        g.rawFields.put("flag", flag);
        return g;
    }

    @Test
    public void valuesOfItemsWhoseConditionHoldsBoundTheRange() {
        Plate.Trend trend = new Plate.Trend();
        trend.kind = 9;
        trend.condition = stamp(0, "flag");
        trend.value = stamp(0, "close");
        trend.label = stamp(1, "0");

        UPIndexUITextDrawer drawer = new UPIndexUITextDrawer(RuntimeEnvironment.getApplication());
        drawer.setDataConstraint(3);
        drawer.setDrawData(Arrays.asList(item(20240102, 12.5, 1), item(20240103, 99, 0), item(20240104, 10, 1)),
                null, Collections.singletonList(trend));
        drawer.setKeyList(Arrays.asList(20240102L, 20240103L, 20240104L));

        // The middle item's close of 99 would be the maximum, but its flag is 0, so the max is
        // 12.5 and the min is 10, both from the other two items.
        assertArrayEquals(new double[] {12.5, 10}, drawer.getMaxMinValues(0, 3), 1e-9);
    }
}
