package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.MarketListFragment;
import app.res.IdRes;
import app.taf.DeviceInfo;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import standin.TafStandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The pool screen opens on its first pool's list, filled from the stand-in server's ranked stocks; it
 * hands its tab and date to the history screen and closes on its close button.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTJUnitPoolActivityTest {

    @Test
    public void historyButtonOpensHistoryWithTabAndDate() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketTJUnitPoolActivity.class);
        MarketTJUnitPoolActivity activity = Robolectric.buildActivity(MarketTJUnitPoolActivity.class, intent).setup().get();
        activity.findViewById(IdRes.stock_pool_history_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarketTJUnitPoolHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("index", -1));
        assertTrue(next.hasExtra("date"));
        activity.findViewById(IdRes.stock_pool_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstPoolListsTheRankedStocks() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            com.velrodor.sdk.market.internal.MarketClients.reset();
            MarketTJUnitPoolActivity activity = Robolectric.buildActivity(MarketTJUnitPoolActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MarketTJUnitPoolActivity.class)).setup().get();
            Fragment shown = ((UPFragmentTabHost) activity.findViewById(IdRes.drawer)).getSelectFragment();
            assertTrue(shown instanceof MarketListFragment);
            RecyclerView rows = ((UPFixedColumnView<?>) shown.getView().findViewById(IdRes.fixed_column_view)).getListView();
            TextView code = null;
            for (int i = 0; i < 500 && (code == null || !code.getText().toString().matches("\\d{6}")); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 1080, 1920);
                code = rows.getChildCount() > 0 ? rows.getChildAt(0).findViewById(IdRes.code_text) : null;
            }
            assertTrue(code.getText().toString().matches("\\d{6}"));
        } finally {
            server.stop();
            com.velrodor.sdk.market.internal.MarketClients.reset();
        }
    }
}
