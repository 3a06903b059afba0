package com.velrodor.market.view.adapter;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.market.stock.MarketStockBaseFragment;
import com.velrodor.market.stock.MarketStockFragment;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.internal.MarketClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The stock pages are paged by stock: each position keeps its page until the pager drops it, and
 * a dropped page comes back as a new one. (Nothing in this version hosts the pager; a plain
 * ViewPager does.)
 */
@RunWith(RobolectricTestRunner.class)
public class MarketStockPagerAdapterTest {

    @Test
    public void keepsEachStockPageUntilThePagerDropsIt() throws Exception {
        MarketClients.reset();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        pager.setId(android.R.id.list);
        host.setContentView(pager);
        MarketStockPagerAdapter adapter = new MarketStockPagerAdapter(host.getSupportFragmentManager(),
                Arrays.asList(new StockItem(1, "600000"), new StockItem(0, "000001"), new StockItem(1, "600036")), null);
        pager.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();

        MarketStockBaseFragment first = adapter.getItem(0);
        assertTrue(first instanceof MarketStockFragment);
        assertSame(first, adapter.getItem(0));
        assertTrue(first.isAdded());

        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!first.isAdded());
        assertNotSame(first, adapter.getItem(0));
    }
}
