/*
 * Opens MarketViceIndexListActivity for vice slot 1 with 2003 current and 2003 and 4003 as
 * choices. It picks the second row and leaves by the back button, then reads IndexPrefs for the
 * trend-day chart's slot 1.
 */
package com.velrodor.market.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.index.IndexPrefs;
import com.velrodor.market.R;
import indicator.Capability;

/** The line chart's second vice slot: the picked indicator is saved for that slot on leaving. */
@RunWith(RobolectricTestRunner.class)
public class MarketViceIndexListActivityTest {

    @Test
    public void pickedIndicatorIsSavedForTheSlot() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, MarketViceIndexListActivity.class)
                .putExtra("index_position", 1)
                .putExtra("index_id", 2003)
                .putIntegerArrayListExtra("index_ids", new ArrayList<>(Arrays.asList(2003, 4003)));
        MarketViceIndexListActivity activity = Robolectric.buildActivity(MarketViceIndexListActivity.class, intent).setup().get();
        // Position 1 is shown as slot 2 in the title.
        assertTrue(((TextView) activity.findViewById(R.id.up_market_title_view)).getText().toString().endsWith("2"));

        RecyclerView list = activity.findViewById(R.id.index_list_recycle);
        // Layout at 480 by 800 binds the rows so the second one can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // Clicking row 1 picks 4003.
        second.findViewById(R.id.index_list_item_item).performClick();

        activity.findViewById(R.id.up_market_back_btn).performClick();
        // The fallback -1 makes a missing save fail, and slot 1 with false is read separately from
        // the K-line's settings.
        assertEquals(4003, IndexPrefs.getIndexId(context, Capability.TREND_DAY, false, 1, -1));
    }
}
