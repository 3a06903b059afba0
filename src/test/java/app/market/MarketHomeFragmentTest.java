package app.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.market.data.StockData;
import app.res.IdRes;

/**
 * The US channel of the market pager: its index header is built from the US index arrays, and a
 * tap opens the stock screen on that index with the others to page through. The host is started
 * but not resumed, so no quote is requested.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketHomeFragmentTest {

    @Test
    public void indexHeaderListsTheUsIndexesAndOpensTheTappedOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        MarketHomeFragment fragment = new MarketHomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup header = fragment.getView().findViewById(IdRes.app_three_child_view);
        assertEquals(3, header.getChildCount());
        assertEquals("道琼斯", ((TextView) header.getChildAt(0).findViewById(IdRes.h_three_child_line1)).getText().toString());
        assertEquals("标普500", ((TextView) header.getChildAt(2).findViewById(IdRes.h_three_child_line1)).getText().toString());

        header.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.velrodor.market.stock.MarketStockActivity", intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("default", -1));
        ArrayList<StockData> stocks = intent.getParcelableArrayListExtra("data");
        assertEquals(3, stocks.size());
        assertEquals("IXIC", stocks.get(1).code);
        assertEquals(3, stocks.get(1).market);
    }
}
