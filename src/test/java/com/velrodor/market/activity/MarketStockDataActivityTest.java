/*
 * Robolectric tests that start the stock data screen and check its pager and its early exit.
 * stockIntent builds the intent from setCode, code and isLGT extras, and launch runs setup() so
 * the activity is created, started and resumed before any view is read. One test launches twice,
 * with isLGT off and on, and compares page counts. The other leaves out the code extra and expects
 * the activity to finish itself.
 */
package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velrodor.common.widget.UPCommonViewPager;

import app.res.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import market.ui.TrendFragment;

@RunWith(RobolectricTestRunner.class)
public class MarketStockDataActivityTest {

    /**
     * setup() drives the activity to resumed, so the view pager and its adapter exist when the
     * test reads them.
     */
    private static MarketStockDataActivity launch(Intent intent) {
        return Robolectric.buildActivity(MarketStockDataActivity.class, intent).setup().get();
    }

    /**
     * Each intent is explicit for setCode 1 and code "600000"; only the isLGT flag varies between
     * launches.
     */
    private static Intent stockIntent(boolean lgt) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketStockDataActivity.class);
        intent.putExtra("setCode", 1);
        intent.putExtra("code", "600000");
        intent.putExtra("isLGT", lgt);
        return intent;
    }

    @Test
    public void showsSixDataPagesAndATrendPageFirstForConnectStocks() {
        MarketStockDataActivity activity = launch(stockIntent(false));
        assertFalse(activity.isFinishing());
        UPCommonViewPager pager = activity.findViewById(IdRes.stock_data_view_pager);
        // With isLGT false the pager holds six pages.
        assertEquals(6, pager.getAdapter().getCount());

        MarketStockDataActivity lgt = launch(stockIntent(true));
        UPCommonViewPager lgtPager = lgt.findViewById(IdRes.stock_data_view_pager);
        // With isLGT true it holds one more page, seven in all.
        assertEquals(7, lgtPager.getAdapter().getCount());
        // instantiateItem returns the adapter's fragment for position 0; its view must be shown,
        // so the trend page is the page on screen and not just one of the pages.
        Object trend = lgtPager.getAdapter().instantiateItem(lgtPager, 0);
        assertTrue(trend instanceof TrendFragment && ((TrendFragment) trend).getView().isShown());
    }

    @Test
    public void finishesWithoutAStockCode() {
        // With no code extra, the activity is expected to be finishing as soon as setup returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketStockDataActivity.class);
        intent.putExtra("setCode", 1);
        assertTrue(launch(intent).isFinishing());
    }
}
