package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.fixedview.UPFixedColumnView;

import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import app.common.AppRouter;
import static org.robolectric.Shadows.shadowOf;

/** The auction record screen opens on the list its link names (chance or block), its rows' cells high enough for their text, and closes on a link without one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketAuctionRecordActivityTest {

    private static MarketAuctionRecordActivity open(String type) {
        AppRouter.openAuctionRecord(RuntimeEnvironment.getApplication(), type);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketAuctionRecordActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(MarketAuctionRecordActivity.class, intent).setup().get();
    }

    /** A cell's text view is laid out at least as high as its text asks (a lower one cuts its text). */
    private static void assertHoldsItsText(View label) {
        int shown = label.getHeight();
        label.measure(View.MeasureSpec.makeMeasureSpec(label.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(shown + " < " + label.getMeasuredHeight(), shown >= label.getMeasuredHeight());
    }

    /** The chance list holds the stand-in's chance picks of auction.csv, newest day first. */
    @Test
    public void opensTheLinkedListAndClosesOnAnUnknownOne() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            AppRouter.openAuctionRecord(RuntimeEnvironment.getApplication(), "chance");
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MarketAuctionRecordActivity.class.getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            MarketAuctionRecordActivity chance = screens.start(MarketAuctionRecordActivity.class, intent);
            assertFalse(chance.isFinishing());
            assertEquals(chance.getString(R.string.up_market_stat_auction_chance_title),
                    ((TextView) chance.findViewById(R.id.up_market_view_auction_record_title)).getText().toString());
            screens.assertShows(chance, "|000001|000858|000858|600519|000858|");
            // A record's change (column 85) is its highest over the pick day and the next: 000001, picked on the last day, that day's high over the day before's close.
            standin.StockFile.Stock first = screens.server().stocks.get(0, "000001");
            android.view.View row = StandInScreens.bind(((com.velrodor.common.widget.fixedview.UPFixedColumnView<?>) chance.findViewById(R.id.up_market_fixed_view_auction_record)).getListView(), 0);
            assertEquals(String.format(java.util.Locale.US, "%+.2f%%", (first.last().high - first.preClose()) / first.preClose() * 100),
                    ((com.velrodor.common.widget.UPAutoSizeTextView) row.findViewWithTag(85).findViewById(R.id.up_market_item_label)).getText());
            RecyclerView rows = ((UPFixedColumnView<?>) chance.findViewById(R.id.up_market_fixed_view_auction_record)).getListView();
            assertEquals(5, StandInScreens.shownRows(chance, rows));
            for (int i = 0; i < 5; i++) {
                assertHoldsItsText(rows.getChildAt(i).findViewById(R.id.up_market_item_name_label));
                assertHoldsItsText(rows.getChildAt(i).findViewById(R.id.up_market_item_label));
            }
        }

        MarketAuctionRecordActivity block = open("block");
        assertEquals(block.getString(R.string.up_market_stat_auction_block_title),
                ((TextView) block.findViewById(R.id.up_market_view_auction_record_title)).getText().toString());

        // Finishing in onCreate, the screen goes no further (as the system does not resume it).
        Intent other = new Intent(RuntimeEnvironment.getApplication(), MarketAuctionRecordActivity.class).setData(Uri.parse("market://auction?type=other"));
        assertTrue(Robolectric.buildActivity(MarketAuctionRecordActivity.class, other).create().get().isFinishing());
    }
}
