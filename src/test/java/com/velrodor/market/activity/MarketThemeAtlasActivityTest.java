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

    @Test
    public void isTitledWithTheStocksName() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketIntents.startThemeAtlas(from, 1, "600000", "浦发银行", 20240105, 4);
        MarketThemeAtlasActivity activity = Robolectric.buildActivity(MarketThemeAtlasActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertFalse(activity.isFinishing());
        String title = ((TextView) activity.findViewById(IdRes.theme_atlas_title)).getText().toString();
        assertEquals(activity.getString(StringRes.theme_atlas_title_format, "浦发银行"), title);
        assertTrue(title, title.contains("浦发银行"));
    }
}
