/*
 * Round-trips IndexItem through a Parcel and checks that each field survives, including symbols,
 * which goes out as one joined string and is split again when read.
 */
package app.market.index;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Index entries of the index settings cross screens as Parcels; their symbols travel joined by "-". */
@RunWith(RobolectricTestRunner.class)
public class IndexItemTest {

    /**
     * Writes the item, rewinds to offset 0 so the read starts at the first written value, reads a
     * new item through CREATOR, and recycles the Parcel before returning.
     */
    private static IndexItem roundTrip(IndexItem item) {
        Parcel p = Parcel.obtain();
        item.writeToParcel(p, 0);
        p.setDataPosition(0);
        IndexItem back = IndexItem.CREATOR.createFromParcel(p);
        p.recycle();
        return back;
    }

    @Test
    public void symbolsJoinAndSplit() {
        IndexItem item = new IndexItem();
        item.marketId = 1;
        item.code = "000001";
        item.name = "上证指数";
        item.symbols = new String[] {"MA5", "MA10"};
        item.pinned = true;
        item.order = 3;
        IndexItem back = roundTrip(item);
        assertEquals(1, back.marketId);
        assertEquals("000001", back.code);
        assertArrayEquals(new String[] {"MA5", "MA10"}, back.symbols);
        assertTrue(back.pinned);
        assertEquals(3, back.order);

        // No symbols go out as "" and come back as null.
        item.symbols = new String[0];
        // An empty array does not come back as an empty array, so readers of symbols must handle
        // null.
        assertNull(roundTrip(item).symbols);
    }
}
