package com.velrodor.market.grail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velrodor.market.R;
import com.velrodor.market.stock.fragment.MarketStockMoneyTrendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The grail page holds the main-money part, whose today and history tabs switch the money trend shown. */
@RunWith(RobolectricTestRunner.class)
public class MarketGrailFragmentTest {

    @Test
    public void mainMoneyTabsSwitchTheTrend() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketGrailFragment page = new MarketGrailFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setActiveState(true);
        ShadowLooper.idleMainLooper();

        Fragment zlzj = page.getChildFragmentManager().findFragmentById(R.id.up_market_grail_zlzj_content);
        assertTrue(zlzj instanceof MarketZLZJFragment);
        View root = zlzj.getView();
        View today = root.findViewById(R.id.up_market_money_trend_tab_today);
        View history = root.findViewById(R.id.up_market_money_trend_tab_history);
        Fragment todayTrend = zlzj.getChildFragmentManager().findFragmentById(R.id.up_market_stock_money_trend_container);
        assertTrue(todayTrend instanceof MarketStockMoneyTrendFragment);
        assertTrue(today.isSelected());

        history.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(history.isSelected());
        assertFalse(today.isSelected());
        assertTrue(todayTrend.isDetached());
        Fragment historyTrend = zlzj.getChildFragmentManager().findFragmentById(R.id.up_market_stock_money_trend_container);
        assertNotSame(todayTrend, historyTrend);
        assertTrue(historyTrend instanceof MarketStockMoneyTrendFragment);
    }
}
