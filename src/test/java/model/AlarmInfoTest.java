package model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.market.data.StockData;

@RunWith(RobolectricTestRunner.class)
public class AlarmInfoTest {

    /** A traded value past the int range (3.5 billion) keeps its amount through loading and a parcel, as the alarm screen gets it. */
    @Test
    public void aTradedValueOverTwoBillionKeepsItsAmount() {
        StockData quote = new StockData(1, "600000");
        quote.tradeValue = 3500000000.0;
        Parcel parcel = Parcel.obtain();
        new AlarmInfo(quote).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(3500000000L, AlarmInfo.CREATOR.createFromParcel(parcel).amount);
        parcel.recycle();
    }
}
