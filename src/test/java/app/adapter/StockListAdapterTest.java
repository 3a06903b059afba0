package app.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.res.IdRes;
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
        assertEquals("PFYH", ((TextView) holder.itemView.findViewById(IdRes.stock_name)).getText().toString());
    }
}
