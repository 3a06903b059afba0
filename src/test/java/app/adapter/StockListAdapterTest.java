/*
 * Tests StockListAdapter through its wrapped create and bind methods, called directly, with the
 * second constructor argument set to 0, 2 or 1. With 2 and 1, the first child of chart_container
 * is a TrendKLineView whose precision and bar spacing are checked. The last test instead mounts
 * the adapter in a measured RecyclerView so that the row's real click handler fires. It then reads
 * the code and current query parameters of the page that handler starts.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.market.data.StockData;
import app.res.IdRes;
import com.velrodor.market.view.TrendKLineView;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import ui.marker.StockItem;

@RunWith(RobolectricTestRunner.class)
public class StockListAdapterTest {
    @Test
    public void bindsStockRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockListAdapter adapter = new StockListAdapter(activity, 0, null);
        StockItem item = new StockItem();
        item.market = 1;
        item.code = "600000";
        item.name = "PFYH";
        adapter.setItems(Collections.singletonList(item), false);
        assertEquals(1, adapter.getWrappedItemCount());
        StockListAdapter.StockViewHolder holder = adapter.onCreateWrappedViewHolder(new FrameLayout(activity), 0);
        adapter.onBindWrappedViewHolder(holder, 0);
        // The name label shows item.name as set, PFYH.
        assertEquals("PFYH", ((TextView) holder.itemView.findViewById(IdRes.stock_name)).getText().toString());
    }

    /** The expanded row's K-line takes the quote's decimals for its high/low marks (8.55, not 9). */
    @Test
    public void expandedRowChartTakesTheQuotePrecision() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockListAdapter adapter = new StockListAdapter(activity, 2, null);
        StockItem item = new StockItem();
        item.code = "000002";
        adapter.setItems(Collections.singletonList(item), false);
        StockData quote = new StockData();
        quote.code = "000002";
        quote.precision = 3;
        // The quote is matched to the row by code, so 000002 ties its precision of 3 to the item
        // bound next.
        adapter.putQuotes(Collections.singletonList(quote));
        StockListAdapter.StockViewHolder holder = adapter.onCreateWrappedViewHolder(new FrameLayout(activity), 0);
        adapter.onBindWrappedViewHolder(holder, 0);
        ViewGroup chart = holder.itemView.findViewById(IdRes.chart_container);
        // getPrecise reads back the decimal count the chart took, 3 from the quote.
        assertEquals(3, ((TrendKLineView) chart.getChildAt(0)).getPrecise());
    }

    /** The expanded row's 7 day bars spread across the chart's width, as its dates do, not over 7/60 of it. */
    @Test
    public void expandedRowChartSpreadsAShortSeriesAcrossTheWidth() throws Exception {
        // The helper opened here is closed when the block ends, even if an assertion fails.
        try (com.velrodor.market.activity.StandInScreens screens = new com.velrodor.market.activity.StandInScreens()) {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            StockListAdapter adapter = new StockListAdapter(activity, 1, null);
            StockItem item = new StockItem();
            item.code = "000858";
            adapter.setItems(Collections.singletonList(item), false);
            StockListAdapter.StockViewHolder holder = adapter.onCreateWrappedViewHolder(new FrameLayout(activity), 0);
            adapter.onBindWrappedViewHolder(holder, 0);
            TrendKLineView chart = (TrendKLineView) ((ViewGroup) holder.itemView.findViewById(IdRes.chart_container)).getChildAt(0);
            // The bars arrive after the bind; waitFor polls until the display helper's end index
            // is positive.
            com.velrodor.market.activity.StandInScreens.waitFor(() -> chart.getDisplayHelper().getEnd() > 0);
            int bars = chart.getDisplayHelper().getEnd() - chart.getDisplayHelper().getStart();
            // The per-bar spacing at a width of 1080, multiplied by the bar count, must come to
            // about the full 1080 px, within 1 px. With 7 bars, each bar gets about 154.3 px.
            assertEquals(1080f, chart.getMainRender().getSpacing(1080) * bars, 1f);
        }
    }

    /** A tap on a stock listed under a locked row opens that stock's page (current points at its code), not the next one's. */
    @Test
    public void aRowUnderALockedRowOpensItsOwnStock() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockListAdapter adapter = new StockListAdapter(activity, 0, null);
        StockItem locked = new StockItem();
        locked.locked = true;
        StockItem first = new StockItem();
        first.market = 1;
        first.code = "600000";
        StockItem second = new StockItem();
        second.code = "000001";
        adapter.setItems(Arrays.asList(locked, first, second), false);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create and bind holders
        // for the visible positions, so position 1 has a holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 1 is 600000, the first stock after the locked row.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Uri opened = shadowOf(activity).getNextStartedActivity().getData();
        // The code parameter holds the codes joined by underscores, and current is an index into
        // them; that index must land on 600000.
        String[] codes = opened.getQueryParameter("code").split("_");
        assertEquals("600000", codes[Integer.parseInt(opened.getQueryParameter("current"))]);
    }
}
