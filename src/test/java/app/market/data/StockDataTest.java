/*
 * Checks the two ways a StockData is duplicated: writing it to a Parcel and reading it back
 * through CREATOR, and the copy constructor. Every field that is asserted gets a distinct value,
 * so a field that is dropped or read into the wrong slot shows up as a mismatch.
 */
package app.market.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quote record crosses screens as a Parcel and is copied field for field. */
@RunWith(RobolectricTestRunner.class)
public class StockDataTest {

    private static StockData sample() {
        StockData s = new StockData(1, "600000");
        s.name = "浦发银行";
        s.category = 3;
        s.precision = 2;
        s.nowPrice = 10.25;
        s.change = 0.25;
        s.changeRatio = 0.025;
        s.preClose = 10.0;
        // The volume is larger than the int range, so a volume written or read as an int would
        // fail its check.
        s.tradeVolume = 123456789012L;
        s.suspended = true;
        s.tags = new int[] {7, 9};
        s.marketType = 5;
        s.trendData = new model2.MarketDataSnapshot();
        return s;
    }

    @Test
    public void parcelRoundTripKeepsWrittenFields() {
        Parcel p = Parcel.obtain();
        sample().writeToParcel(p, 0);
        // The read must start at offset 0. After writing, the position is at the end of the data,
        // so createFromParcel would otherwise find nothing to read.
        p.setDataPosition(0);
        StockData back = StockData.CREATOR.createFromParcel(p);
        p.recycle();
        assertEquals(1, back.market);
        assertEquals("600000", back.code);
        assertEquals("浦发银行", back.name);
        assertEquals(3, back.category);
        assertEquals(2, back.precision);
        assertEquals(10.25, back.nowPrice, 0);
        assertEquals(0.025, back.changeRatio, 0);
        assertEquals(10.0, back.preClose, 0);
        assertEquals(123456789012L, back.tradeVolume);
        assertTrue(back.suspended);
        assertArrayEquals(new int[] {7, 9}, back.tags);
        assertEquals(5, back.marketType);
        // trendData is not parcelled.
        assertNull(back.trendData);
    }

    @Test
    public void copySharesTagsArray() {
        StockData src = sample();
        StockData copy = new StockData(src);
        assertEquals("600000", copy.code);
        assertEquals(0.25, copy.change, 0);
        // The copy holds the source's own tags array, so a change to an element through either
        // record shows in both.
        assertSame(src.tags, copy.tags);
        assertNull(copy.trendData);
    }
}
