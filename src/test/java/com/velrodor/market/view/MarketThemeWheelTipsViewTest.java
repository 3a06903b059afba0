/*
 * Builds sections of theme comments with two helpers and hands them to the active tips view. It
 * then selects a theme code and records each rank and comment that the value listener reports.
 * Only the last report is checked, so any reports made during setData do not affect the result.
 */
package com.velrodor.market.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model2.StockData;

/** The theme wheel's tips: the chosen theme's value is reported with the day of the first section that ranks it. */
@RunWith(RobolectricTestRunner.class)
public class MarketThemeWheelTipsViewTest {

    /**
     * A comment in market 1 for the given code, with its score set to value.
     */
    private static StockData.Comment2 theme(String code, double value) {
        StockData.Comment2 c = new StockData.Comment2();
        c.market = 1;
        c.code = code;
        c.score = value;
        return c;
    }

    /**
     * The section's index carries its day as an integer. The comments are held as a fixed-size
     * list backed by the arguments.
     */
    private static StockData.Section day(int date, StockData.Comment2... stocks) {
        StockData.Section s = new StockData.Section();
        s.index = date;
        s.comments = Arrays.asList(stocks);
        return s;
    }

    @Test
    public void reportsTheDayOfTheFirstSectionHoldingTheTheme() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarketThemeWheelTipsView view = new MarketThemeWheelTipsView(activity, null);
        final List<Object[]> reported = new ArrayList<>();
        view.setValueViewListener((valueView, rank, comment) -> reported.add(new Object[]{rank, comment}));
        StockData.Comment2 wanted = theme("880002", 250);
        view.setActive(true);
        // The wanted theme sits in both the second and the third section, and the expected rank is
        // the second section's index. The first matching section in list order must therefore win,
        // not the last.
        view.setData(Arrays.asList(day(20240102, theme("880001", 100)), day(20240103, theme("880003", 50), wanted), day(20240104, wanted)));

        view.setCode("880002");

        Object[] last = reported.get(reported.size() - 1);
        assertEquals(20240103, last[0]);
        assertSame(wanted, last[1]);
    }
}
