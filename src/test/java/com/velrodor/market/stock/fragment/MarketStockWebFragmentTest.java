/*
 * Checks an F10 web tab made for Hong Kong stock 00700 twice: once hosted on a StockPageHost page,
 * and once added to an activity and rebuilt with recreate. In both cases the title is read from
 * getFragmentTitle. The page load is checked only after setActiveState(true) and a looper idle,
 * through the last URL recorded by the WebView's Robolectric shadow. findWebView digs that WebView
 * out of the tab's view tree.
 */
package com.velrodor.market.stock.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.velrodor.market.R;
import com.velrodor.market.stock.StockPageHost;
import com.velrodor.sdk.market.StockItem;

/** The F10 tab of a Hong Kong stock is titled as the company page and, once active, loads that stock's page, also when made anew from saved state. */
@RunWith(RobolectricTestRunner.class)
public class MarketStockWebFragmentTest {

    @Test
    public void activeF10TabLoadsTheHongKongStockPage() {
        MarketStockWebFragment web = MarketStockWebFragment.newInstance(MarketStockWebFragment.WEB_TYPE_F10, new StockItem(2, "00700"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.up_market_stock_factor_tab_gs),
                web.getFragmentTitle(RuntimeEnvironment.getApplication()));
        // Activation follows showing here, so the load must start from setActiveState on a view
        // that already exists.
        StockPageHost.show(web);
        web.setActiveState(true);
        ShadowLooper.idleMainLooper();
        assertEquals("https://f.stockapp.example/hk/mobile/00700.html",
                Shadows.shadowOf(findWebView(web.getView())).getLastLoadedUrl());
    }

    @Test
    public void madeAnewTheF10TabKeepsItsTitleAndPage() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MarketStockWebFragment.newInstance(MarketStockWebFragment.WEB_TYPE_F10, new StockItem(2, "00700")), "web")
                .commitNow();
        // recreate restores a new fragment from saved state, which is found again by its tag
        // "web", so the title and the URL must come from what was saved.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        MarketStockWebFragment web = (MarketStockWebFragment) controller.get().getSupportFragmentManager().findFragmentByTag("web");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.up_market_stock_factor_tab_gs),
                web.getFragmentTitle(RuntimeEnvironment.getApplication()));
        web.setActiveState(true);
        ShadowLooper.idleMainLooper();
        assertEquals("https://f.stockapp.example/hk/mobile/00700.html",
                Shadows.shadowOf(findWebView(web.getView())).getLastLoadedUrl());
    }

    /**
     * Walks the tree depth first in child order and returns the first WebView it meets, or null
     * when the subtree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
