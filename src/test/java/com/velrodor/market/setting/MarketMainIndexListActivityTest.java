/*
 * Opens MarketMainIndexListActivity for the K-line with 3001 current and 3001 and 3014 as choices.
 * It bumps the vice count and picks the second row, then leaves by the back button. Afterwards it
 * reads MarketPrefs and IndexPrefs and counts local broadcasts with the action
 * "action_index_setting_change".
 */
package com.velrodor.market.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import app.index.IndexPrefs;
import com.velrodor.market.R;
import com.velrodor.market.settings.MarketPrefs;
import indicator.Capability;

/**
 * The K-line main-index list: the user picks another indicator and adds a vice chart; leaving
 * saves both where the chart settings read them and announces the change once.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketMainIndexListActivityTest {

    @Test
    public void pickedIndicatorAndViceCountAreSavedOnLeaving() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-slot array serves as the counter because the anonymous receiver can only capture
        // effectively final locals.
        final int[] broadcasts = {0};
        // The receiver is registered before the activity exists, so no broadcast can be missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("action_index_setting_change"));
        Intent intent = new Intent(context, MarketMainIndexListActivity.class)
                .putExtra("is_kline", true)
                .putExtra("index_id", 3001)
                .putIntegerArrayListExtra("index_ids", new ArrayList<>(Arrays.asList(3001, 3014)));
        MarketMainIndexListActivity activity = Robolectric.buildActivity(MarketMainIndexListActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.index_list_recycle);
        // Measuring and laying out at 480 by 800 makes the RecyclerView bind its rows; before
        // that, findViewHolderForAdapterPosition has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // Row 0 is the current indicator 3001, and it carries the selected mark.
        assertEquals("MA(均线)", ((TextView) first.findViewById(R.id.index_list_item_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.index_list_item_select).getVisibility());

        TextView count = activity.findViewById(R.id.index_setting_kline_vice_num_tv);
        // The starting count is read from the screen rather than assumed, so the check holds
        // whatever was stored before.
        int before = Integer.parseInt(count.getText().toString());
        activity.findViewById(R.id.index_setting_kline_vice_num_add_iv).performClick();
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        // Row 1 is the second choice, 3014.
        second.findViewById(R.id.index_list_item_item).performClick();

        activity.findViewById(R.id.up_market_back_btn).performClick();
        assertTrue(activity.isFinishing());
        // Both choices are already stored when back has been handled.
        assertEquals(before + 1, MarketPrefs.getViceNum(context, true));
        // The last argument, -1, is the fallback, so a missing save reads as -1 instead of 3014.
        assertEquals(3014, IndexPrefs.getIndexId(context, Capability.KLINE_DAY, true, 0, -1));
        // LocalBroadcastManager delivers through the main looper, so the count is only checked
        // after idling it. Exactly one delivery is expected.
        ShadowLooper.idleMainLooper();
        assertEquals(1, broadcasts[0]);
    }
}
