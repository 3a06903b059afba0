package com.velrodor.market.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.market.data.StockData;
import app.res.IdRes;
import com.velrodor.market.R;
import com.velrodor.market.stock.fragment.MarketStockTenFragment;
import com.velrodor.sdk.market.StockItem;

/** The ten-level page's thousand entry opens the thousand-level screen for its stock; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class MarketThousandActivityTest {

    /** The stock page that holds the ten-level tab, as the detail page does. */
    public static class StockPage extends MarketStockBaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout tabs = new FrameLayout(inflater.getContext());
            tabs.setId(TABS);
            return tabs;
        }
    }

    private static final int TABS = 0x0fff0001;

    @Test
    public void tenLevelEntryOpensThousandScreenForTheStock() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockPage page = new StockPage();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        MarketStockTenFragment ten = new MarketStockTenFragment();
        StockItem stock = new StockItem(0, "000001");
        stock.name = "平安银行";
        stock.precision = 2;
        ten.setData(stock);
        page.getChildFragmentManager().beginTransaction().add(TABS, ten).commitNow();
        ShadowLooper.idleMainLooper();

        ten.getView().findViewById(R.id.up_market_view_thousand).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MarketThousandActivity.class.getName(), intent.getComponent().getClassName());
        StockData share = intent.getParcelableExtra("data");
        assertEquals("000001", share.code);

        MarketThousandActivity activity = Robolectric.buildActivity(MarketThousandActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        activity.findViewById(IdRes.thousand_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
