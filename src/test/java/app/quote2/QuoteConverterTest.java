/*
 * Robolectric test of QuoteConverter.toQuoteList. An HStockHq is built, written with
 * JceOutputStream and read back into a fresh instance, so the converter sees only what survives
 * JCE encoding. The decoded struct is then converted in a one-element array, and each mapped field
 * of the resulting StockData is checked.
 */
package app.quote2;

import static org.junit.Assert.assertEquals;

import app.market.data.StockData;
import com.velrodor.taf.protocol.HQSys.HStockHq;
import com.velrodor.taf.protocol.HQSys.HStockSimHq;
import com.velrodor.taf.protocol.HQSys.HStockTB;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuoteConverterTest {

    /** A quote struct as the HQ servant sends it, decoded by the JCE reader, becomes the StockData the screens list. */
    @Test
    public void decodedQuoteConvertsIntoScreenModel() {
        HStockHq hq = new HStockHq();
        hq.shtSetcode = 1;
        hq.sCode = "600519";
        hq.sName = "股票甲";
        hq.shtPrecise = 2;
        hq.stSimHq = new HStockSimHq();
        hq.stSimHq.fNowPrice = 1712.5;
        hq.stSimHq.fChgRatio = 5.0;
        hq.stSimHq.lVolume = 123456L;
        hq.stTB = new HStockTB();
        hq.stTB.shtZRType = 2;
        hq.stTB.shtFC = 1;
        JceOutputStream os = new JceOutputStream();
        hq.writeTo(os);
        // Converting the decoded copy rather than hq means any field lost in writeTo or readFrom
        // comes back at its default and fails its assertion.
        HStockHq decoded = new HStockHq();
        decoded.readFrom(new JceInputStream(os.toByteArray()));

        List<StockData> list = QuoteConverter.toQuoteList(new HStockHq[]{decoded});

        assertEquals(1, list.size());
        StockData d = list.get(0);
        assertEquals(1, d.setCode);
        assertEquals("600519", d.code);
        assertEquals("股票甲", d.name);
        assertEquals(2, d.precise);
        // Prices are doubles, so a 1e-9 tolerance is used.
        assertEquals(1712.5, d.nowPrice, 1e-9);
        // fChgRatio 5.0 becomes 0.05, divided by 100 on the way into changeRatio.
        assertEquals(0.05, d.changeRatio, 1e-9);
        // The long volume 123456 is exact as the double 123456.0, hence zero tolerance.
        assertEquals(123456.0, d.volume, 0.0);
        // shtZRType 2 and shtFC 1 arrive unchanged as flags.isSuspended and flags.isSt.
        assertEquals(2, d.flags.isSuspended);
        assertEquals(1, d.flags.isSt);
    }
}
