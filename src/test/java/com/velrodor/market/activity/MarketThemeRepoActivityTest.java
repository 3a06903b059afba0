package com.velrodor.market.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.theme.SearchDialog;
import app.res.Ids;

/** The theme library page, opened as its block card opens it; its search button opens the theme search. */
@RunWith(RobolectricTestRunner.class)
public class MarketThemeRepoActivityTest {

    @Test
    public void opensAndSearchButtonShowsTheThemeSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketThemeRepoActivity.class);
        MarketThemeRepoActivity activity = Robolectric.buildActivity(MarketThemeRepoActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());

        activity.findViewById(Ids.market_theme_repo_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof SearchDialog);
    }
}
