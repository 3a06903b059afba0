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

import model2.ThemeWheelData;

/** The theme wheel's tips: the chosen theme's value is reported with the day of the first section that ranks it. */
@RunWith(RobolectricTestRunner.class)
public class MarketThemeWheelTipsViewTest {

    private static ThemeWheelData.Comment2 theme(String code, double value) {
        ThemeWheelData.Comment2 c = new ThemeWheelData.Comment2();
        c.marketId = 1;
        c.code = code;
        c.value = value;
        return c;
    }

    private static ThemeWheelData.Section day(int date, ThemeWheelData.Comment2... stocks) {
        ThemeWheelData.Section s = new ThemeWheelData.Section();
        s.date = date;
        s.stocks = Arrays.asList(stocks);
        return s;
    }

    @Test
    public void reportsTheDayOfTheFirstSectionHoldingTheTheme() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarketThemeWheelTipsView view = new MarketThemeWheelTipsView(activity, null);
        final List<Object[]> reported = new ArrayList<>();
        view.setValueViewListener((valueView, rank, comment) -> reported.add(new Object[]{rank, comment}));
        ThemeWheelData.Comment2 wanted = theme("880002", 250);
        view.setActive(true);
        view.setData(Arrays.asList(day(20240102, theme("880001", 100)), day(20240103, theme("880003", 50), wanted), day(20240104, wanted)));

        view.setCode("880002");

        Object[] last = reported.get(reported.size() - 1);
        assertEquals(20240103, last[0]);
        assertSame(wanted, last[1]);
    }
}
