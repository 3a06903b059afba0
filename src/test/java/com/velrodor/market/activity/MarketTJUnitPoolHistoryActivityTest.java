/*
 * Robolectric test that builds the pool history activity directly, with the index and date extras
 * the pool screen sends. It checks that the page title reads the up_market_tz_pool_title string,
 * that the history bar is gone and that close finishes the activity.
 */
package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.IdRes;
import app.res.StringRes;

/** The pool history, opened with the tab and date the pool screen hands it. */
@RunWith(RobolectricTestRunner.class)
public class MarketTJUnitPoolHistoryActivityTest {

    @Test
    public void opensWithHistoryTitleAndNoHistoryEntryAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketTJUnitPoolHistoryActivity.class)
                .putExtra("index", 2).putExtra("date", 20240105);
        MarketTJUnitPoolHistoryActivity activity = Robolectric.buildActivity(MarketTJUnitPoolHistoryActivity.class, intent).setup().get();
        assertEquals(activity.getString(StringRes.up_market_tz_pool_title),
                ((TextView) activity.findViewById(IdRes.stock_pool_page_title)).getText().toString());
        // GONE, not merely invisible: the history screen offers no history entry of its own.
        assertEquals(View.GONE, activity.findViewById(IdRes.stock_pool_history_bar).getVisibility());
        activity.findViewById(IdRes.stock_pool_close).performClick();
        // The close click is expected to finish the history activity.
        assertTrue(activity.isFinishing());
    }
}
