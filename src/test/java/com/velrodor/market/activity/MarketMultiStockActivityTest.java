package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.market.MoreTabFragment;
import app.fields.MarketIntents;
import app.market.MinuteTrendFragment;
import androidx.fragment.app.Fragment;
import res.R;

/** The multi-stock list pages, opened the way the market pages open them. */
@RunWith(RobolectricTestRunner.class)
public class MarketMultiStockActivityTest {

    private static Intent next(FragmentActivity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static void collectTitles(View view, List<String> out) {
        if (view.getId() == R.id.market_tab_title) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void eachIdGetsATabTitledFromTheListAndAMissingListCloses() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketIntents.startJcdpStocks(from, 2, 20240105, 4, 1, 0, 20, new int[]{11, 12}, new String[]{"题材一", "题材二"}, new String[]{null, null});
        MarketMultiStockActivity activity = Robolectric.buildActivity(MarketMultiStockActivity.class, next(from)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        List<String> titles = new ArrayList<>();
        collectTitles(activity.findViewById(R.id.market_multi_stock_tab_host), titles);
        assertEquals(2, titles.size());
        assertEquals("题材一", titles.get(0));
        assertEquals("题材二", titles.get(1));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.market_multi_stock_content) instanceof MoreTabFragment);
        assertTrue(((Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.market_multi_stock_content)).getChildFragmentManager().findFragmentById(R.id.more_tab_content) instanceof MinuteTrendFragment);

        MarketIntents.startGjdpStocks(from, 0, 0, 0, 0, 0, 20, new int[0], new String[0], new String[0]);
        assertTrue(Robolectric.buildActivity(MarketMultiStockActivity.class, next(from)).setup().get().isFinishing());
    }
}
