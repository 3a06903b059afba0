/*
 * Opens the stock page the way a list does: startSingleStock starts an intent from a bare
 * activity, and that captured intent is used to build MarketStockActivity. A click on the menu
 * button adds the sheet under the tag stock_more_dialog. The first grid must be shown with
 * thirteen entries, and the second grid of six must stay GONE.
 */
package app.market.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fields.MarketIntents;
import app.market.data.StockData;
import app.res.IdRes;
import com.velrodor.market.stock.MarketStockActivity;
import res.R;

/** The stock page's "more" sheet, opened from its menu button: the data tools and the analysis tools. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailFragmentTest {

    @Test
    public void menuButtonOpensTheSheetWithBothToolGrids() {
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketIntents.startSingleStock(list, new StockData(1, "600000"));
        // Robolectric does not launch started activities itself. getNextStartedActivity hands back
        // the intent so it can be passed to buildActivity.
        MarketStockActivity activity = Robolectric.buildActivity(MarketStockActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.av_menu).performClick();
        // The sheet is added by a queued transaction, so it can be found by tag only after the
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        StockDetailFragment sheet = (StockDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("stock_more_dialog");
        ViewGroup first = sheet.getDialog().findViewById(IdRes.gridFirst);
        ViewGroup second = sheet.getDialog().findViewById(IdRes.gridSecond);
        assertEquals(13, first.getChildCount());
        assertEquals("业绩表现", ((TextView) first.getChildAt(0).findViewById(IdRes.itemTitle)).getText().toString());
        assertEquals(6, second.getChildCount());
        assertTrue(first.isShown());
        assertEquals(View.GONE, second.getVisibility());
    }
}
