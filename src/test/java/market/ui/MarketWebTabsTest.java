/*
 * Hosts web-backed market tabs in a bare FragmentActivity under Robolectric and checks the URL
 * each tab's WebView loaded last. Each test adds its fragment with commitNow, then drains the main
 * looper so that loads posted during creation run before the shadow WebView is read. The shared
 * findWebView helper walks the fragment's view tree to reach the WebView, however deeply the
 * layout nests it. The link tab gets its stock only after it is resumed, and the recreation test
 * drives the fragment that the manager restored.
 */
package market.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.market.data.StockData;

@RunWith(RobolectricTestRunner.class)
public class MarketWebTabsTest {

    @Test
    public void interactTabLoadsThePageOfTheStock() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Tab index 4 with market 1 and code 600000. The asserted URL uses that code as its page
        // name.
        MarketWebFragment fragment = MarketWebFragment.newInstance(4, new StockData(1, "600000"));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals("https://interact.stockapp.example/600000.html",
                Shadows.shadowOf(findWebView(fragment.getView())).getLastLoadedUrl());
    }

    @Test
    public void dragonTigerLinkTabLoadsTheListOfTheStockSetAfterResume() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockLinkFragment fragment = StockLinkFragment.newInstance(1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        // The stock arrives after the fragment has been created and resumed, so the asserted load
        // must come from setWebCallback itself rather than from creation.
        fragment.setWebCallback(new StockData(1, "600000"));
        ShadowLooper.idleMainLooper();
        // The code appears as sGPCode, while market 1 appears as iMarket=2, so the query maps the
        // market number instead of copying it.
        assertEquals("https://lhdj.stockapp.example/lhb/ggxq?sGPCode=600000&iMarket=2",
                Shadows.shadowOf(findWebView(fragment.getView())).getLastLoadedUrl());
    }

    /** Recreated by the system (rotation), the stock pool tab still loads its page. */
    @Test
    public void recreatedStockPoolTabStillLoadsItsPage() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, StockLinkFragment.newInstance(7)).commitNow();
        // recreate() destroys the activity and builds a new one, and the fragment manager restores
        // StockLinkFragment from saved state. For that reason the instance is looked up again
        // below instead of being kept from before.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        StockLinkFragment fragment = (StockLinkFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The restored instance, driven with loadData(0), must load UrlConstants.stockPoolUrl.
        // This shows that its setup survived the rebuild.
        fragment.loadData(0);
        assertEquals(app.ui3.UrlConstants.stockPoolUrl, Shadows.shadowOf(findWebView(fragment.getView())).getLastLoadedUrl());
    }

    /**
     * Depth-first search, root included, in child order. It returns the first WebView it meets, or
     * null when the tree holds none.
     */
    static WebView findWebView(View view) {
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
