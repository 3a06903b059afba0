/*
 * Starts MarketStockLandActivity the way its caller does, with a two-stock list under "data" and
 * index 1 under "default". It checks that the pager has one page per stock and sits on the handed
 * index with a built StockDetailFragment. On finish, the activity must set RESULT_OK and return
 * the current index under "default".
 */
package com.velrodor.market.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.market.data.StockData;
import app.pager.TabPagerAdapter;
import app.res.IdRes;
import app.treemap.StockDetailFragment;

/** The landscape stock pages, opened as the stock page opens them: on the handed stock, which they hand back on closing. */
@RunWith(RobolectricTestRunner.class)
public class MarketStockLandActivityTest {

    @Test
    public void opensOnTheHandedStockAndReturnsIt() {
        ArrayList<StockData> stocks = new ArrayList<>();
        stocks.add(new StockData(1, "600000"));
        stocks.add(new StockData(0, "000001"));
        // Index 1 selects the second stock, so a pager left on page 0 would fail the
        // getCurrentItem check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketStockLandActivity.class)
                .putParcelableArrayListExtra("data", stocks).putExtra("default", 1);
        MarketStockLandActivity activity = Robolectric.buildActivity(MarketStockLandActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(IdRes.up_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((TabPagerAdapter) pager.getAdapter()).getFragment(1) instanceof StockDetailFragment);
        assertTrue(((TabPagerAdapter) pager.getAdapter()).getFragment(1).getView() != null);

        // The result is read only after finish, so the activity must set it while closing. The -1
        // fallback would show that no index came back.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("default", -1));
    }
}
