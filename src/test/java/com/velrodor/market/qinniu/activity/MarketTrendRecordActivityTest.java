/*
 * Builds MarketTrendRecordActivity directly, once with a type and title and once with no extras.
 * The test checks that it hosts the record list with a derived heading and that back or a missing
 * type finishes it.
 */
package com.velrodor.market.qinniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import app.res.IdRes;
import market.trend.StockListFragment3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The record board screen hosts the record list of the type it is given under its title; without a type it closes. */
@RunWith(RobolectricTestRunner.class)
public class MarketTrendRecordActivityTest {

    @Test
    public void recordScreenHostsTheTypedRecordListUnderItsTitle() throws Exception {
        // Resets the market clients; no server address is set in this test.
        com.velrodor.sdk.market.internal.MarketClients.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketTrendRecordActivity.class);
        intent.putExtra("type", 1146);
        intent.putExtra("title", "Leaders");
        MarketTrendRecordActivity activity = Robolectric.buildActivity(MarketTrendRecordActivity.class, intent).setup().get();

        // The list fragment is looked up by the container it was placed in, and the cast fails if
        // another fragment is there.
        StockListFragment3 list = (StockListFragment3) activity.getSupportFragmentManager().findFragmentById(IdRes.trendRecordContainer);
        // The heading is built from the hosted fragment's page name plus the "-战绩榜" suffix. The
        // assertion therefore asks the fragment rather than fixing the text.
        assertEquals(list.getPageNameFor(activity) + "-战绩榜",
                ((TextView) activity.findViewById(IdRes.trendRecordTitle)).getText().toString());

        activity.findViewById(IdRes.trendRecordBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutATypeTheScreenCloses() {
        // With no type extra, the activity already reports finishing once setup returns.
        MarketTrendRecordActivity activity = Robolectric.buildActivity(MarketTrendRecordActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
