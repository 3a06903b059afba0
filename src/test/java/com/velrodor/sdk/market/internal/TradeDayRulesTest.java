package com.velrodor.sdk.market.internal;

import static org.junit.Assert.assertEquals;

import com.velrodor.taf.protocol.HQSys.TradeCale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trade-day rules on a market's calendar: status 1 days trade, other days are skipped. */
@RunWith(RobolectricTestRunner.class)
public class TradeDayRulesTest {

    private static TradeCale day(int date, int status) {
        TradeCale d = new TradeCale();
        d.iDate = date;
        d.shtStatus = (short) status;
        return d;
    }

    @Test
    public void nextPrevAndSelfSkipClosedDays() {
        // Friday trades, the weekend does not, Monday trades.
        UPMarketDataCache.putTradeCalendar((short) 1, new TradeCale[]{
                day(20240105, 1), day(20240106, 0), day(20240107, 0), day(20240108, 1)});
        assertEquals(20240108, MarketService.getNextTradeDay(20240105, 1));
        assertEquals(20240105, MarketService.getPrevTradeDay(20240108, 1));
        assertEquals(20240105, MarketService.getTradeDayOrSelf(20240107, 1));
        assertEquals(20240108, MarketService.getTradeDayOrSelf(20240108, 1));
        // No later trading day, a date the calendar lacks, and a market without a calendar.
        assertEquals(-1, MarketService.getNextTradeDay(20240108, 1));
        assertEquals(20240201, MarketService.getTradeDayOrSelf(20240201, 1));
        assertEquals(-1, MarketService.getPrevTradeDay(20240108, 9));
    }
}
