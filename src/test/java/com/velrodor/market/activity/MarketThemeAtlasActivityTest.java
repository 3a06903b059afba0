package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fields.MarketIntents;
import app.res.IdRes;
import app.res.StringRes;

/** The theme atlas of a stock, opened the way the theme pages open it. */
@RunWith(RobolectricTestRunner.class)
public class MarketThemeAtlasActivityTest {

    /**
     * A stock's atlas (opened without a date, as the theme repo opens it) is the tree of its deepest stand-in theme: 浦发银行 is
     * in 股份制银行, under 银行 and 大金融; each node shows its day change (the stand-in's stockExt of the themes, the last day's).
     */
    @Test
    public void isTitledWithTheStocksName() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketIntents.startThemeAtlas(from, 1, "600000", "浦发银行", 0, 4);
        try (StandInScreens screens = new StandInScreens()) {
            MarketThemeAtlasActivity activity = screens.start(MarketThemeAtlasActivity.class, shadowOf(from).getNextStartedActivity());
            assertFalse(activity.isFinishing());
            String title = ((TextView) activity.findViewById(IdRes.theme_atlas_title)).getText().toString();
            assertEquals(activity.getString(StringRes.theme_atlas_title_format, "浦发银行"), title);
            assertTrue(title, title.contains("浦发银行"));
            screens.assertShows(activity, "|大金融|-0.36%|");
            screens.assertShows(activity, "|股份制银行|");
        }
    }
}
