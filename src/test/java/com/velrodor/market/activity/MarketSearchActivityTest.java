/*
 * Robolectric test of the market search screen. It writes three quotes into AddressStore as the
 * local code table, clears the watchlist and types "平安". It expects the two stocks whose names
 * contain that text, in the asserted order, and the no-result view gone. Clicking add on the
 * second row must put market 1 "601318" in the watchlist. row builds a QuoteSource whose search
 * fields copy its code and name.
 */
package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.player2.QuoteSource;
import app.user.GroupManager;
import storage.AddressStore;

/** The market search finds stocks in the local code table as the user types, and adds one to the watchlist from its row. */
@RunWith(RobolectricTestRunner.class)
public class MarketSearchActivityTest {

    private static QuoteSource row(int market, String code, String name, String pinyin) {
        QuoteSource q = new QuoteSource();
        q.market = market;
        q.code = code;
        q.name = name;
        // The search fields copy the display fields, so a match on either one shows the same text
        // in the row.
        q.searchCode = code;
        q.searchName = name;
        q.pinyin = pinyin;
        return q;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Footer rows are counted by the adapter and come last, so the loop stops before them;
        // getView with null makes a fresh row for each position.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.up_market_search_item_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void findsTypedStocksAndAddsOneToTheWatchlist() throws Exception {
        MarketSearchActivity activity = Robolectric.buildActivity(MarketSearchActivity.class).setup().get();
        AddressStore.getInstance(activity).saveQuotes(Arrays.asList(
                row(0, "000001", "平安银行", "ping an yin hang"),
                row(1, "601318", "中国平安", "zhong guo ping an"),
                row(1, "600036", "招商银行", "zhao shang yin hang")));
        // Cleared so that the isOptional check below reflects only this test's add.
        GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);

        ((EditText) activity.findViewById(R.id.up_market_search_input)).setText("平安");
        ListView list = activity.findViewById(R.id.up_market_result_list);
        // Loops until the adapter holds more than its footers, that is, at least one result; at
        // most 300 tries of 250 ms looper time and 30 ms real sleep.
        for (int i = 0; i < 300 && list.getAdapter().getCount() <= list.getFooterViewsCount(); i++) {
            // the search waits 200 ms for more typing, then runs on its own thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // The real sleep gives the search thread time to run.
            Thread.sleep(30);
        }

        assertEquals(Arrays.asList("平安银行", "中国平安"), names(list));
        assertEquals(View.GONE, activity.findViewById(R.id.up_market_result_none_view).getVisibility());

        // Position 1 is 中国平安, as the assertion above fixed the order.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.up_market_search_item_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GroupManager.isOptional(activity, 1, "601318"));
        // The watchlist is cleared again so that later tests do not see the added stock.
        GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
    }
}
