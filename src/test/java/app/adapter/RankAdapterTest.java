/*
 * Checks that RankAdapter fully rebinds a recycled ViewHolder when the row changes. Each test
 * binds position 0 and then position 1 into the same holder, so any view state left by the first
 * bind would show up in the second. The first test clicks the name label and reads the intent it
 * starts; the second reads the visibility of the second label.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.market.data.StockData;
import app.res.IdRes;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import theme2.ThemeStock;

@RunWith(RobolectricTestRunner.class)
public class RankAdapterTest {
    /** A type-1 row bound into a holder that showed a type-2 row opens its own stock from the name label, not the old row's. */
    @Test
    public void typeOneLabelOpensItsOwnStockInARecycledHolder() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThemeStock old = new ThemeStock();
        old.type = 2;
        old.stocks = Arrays.asList(new StockData(1, "600000"));
        ThemeStock row = new ThemeStock();
        row.type = 1;
        row.market = 1;
        row.code = "880001";
        row.name = "Theme";
        RankAdapter adapter = new RankAdapter();
        adapter.setItems(Arrays.asList(old, row));
        // One holder is created with view type 0 and reused for both rows, just as a RecyclerView
        // would recycle it.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.findViewById(IdRes.label_text).performClick();
        // The intent is matched by its URI text containing 880001, the type-1 row's code, rather
        // than the old row's 600000.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(started), started != null && started.toUri(0).contains("880001"));
    }

    /** A type-2 row with one stock bound into a holder that showed two hides the second label. */
    @Test
    public void typeTwoRowWithOneStockHidesTheOldSecondLabel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThemeStock old = new ThemeStock();
        old.type = 2;
        // Two stocks make the first bind show label_two_text; the row bound next has only one
        // stock.
        old.stocks = Arrays.asList(new StockData(1, "600000"), new StockData(1, "601398"));
        ThemeStock row = new ThemeStock();
        row.type = 2;
        row.stocks = Arrays.asList(new StockData(1, "600519"));
        RankAdapter adapter = new RankAdapter();
        adapter.setItems(Arrays.asList(old, row));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        // The second bind must hide the label that the previous row left visible.
        assertEquals(View.GONE, holder.itemView.findViewById(IdRes.label_two_text).getVisibility());
    }
}
