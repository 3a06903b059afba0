/*
 * Starts the server from TafStandInServer, points DeviceInfo at it, replaces the stored watchlist
 * with a single stock and attaches MarketOptionalFragment to a bare activity. It then polls the
 * on-screen texts until the price appears and checks the name, code, price and both percentages.
 * Shared state is reset on both sides of the run: MarketClients before and after, and the stored
 * stocks and sign-in tip version in finally. This way later tests in the same JVM do not inherit
 * them.
 */
package app.market.optional;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.sdk.market.internal.MarketClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.res.ConfigCache;
import app.res.IdRes;
import app.taf.DeviceInfo;
import app.user.GroupManager;
import standin.TafStandInServer;

/**
 * The watchlist tab (menu 4 of the main screen) shows a page per group with the stored stocks and
 * their prices from the quote server (optStockHqEx).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketOptionalFragmentTest {

    /**
     * Depth-first walk that collects the text of each shown TextView or UPAutoSizeTextView. A
     * hidden ViewGroup is still walked, but its children fail isShown because it checks their
     * ancestors, so only on-screen text is collected.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof UPAutoSizeTextView && view.isShown()) {
            texts.add(((UPAutoSizeTextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void showsTheStoredStocks() throws Exception {
        MarketClients.reset();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(activity, server.url());
            // Deletes the stocks of every account first, so the page shows only the one stock
            // added next.
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            GroupManager.addOptional(activity, 1, "600519", "贵州茅台", null);

            MarketOptionalFragment page = new MarketOptionalFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            List<String> texts = new ArrayList<>();
            // Up to 1000 passes, 10 ms apart (about 10 s), each running main-looper work. The text
            // list is rebuilt from scratch on each pass, so it holds only the latest screen.
            for (int i = 0; i < 1000 && !texts.contains("1664.06"); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
                texts.clear();
                collectTexts(page.getView(), texts);
            }
            assertTrue(texts.toString(), texts.contains("贵州茅台") && texts.contains("600519"));
            // The last close of history.csv, as the stand-in answers it.
            assertTrue(texts.toString(), texts.contains("1664.06"));
            // Column 21, the 5-day change: 1664.06 against the close five bars back, 1633.84.
            assertTrue(texts.toString(), texts.contains("+1.85%"));
            // Column 4, the day's change ratio: -25.17 on 1664.06.
            assertTrue(texts.toString(), texts.contains("-1.49%"));
        } finally {
            // The activity is torn down before the stored stocks are deleted and the server is
            // stopped.
            controller.pause().stop().destroy();
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            // The page asked the once-per-version sign-in tip (ConfigCache keeps it in a static).
            ConfigCache.setSyncOptionalLoginCheckVersion(activity, null);
            server.stop();
            MarketClients.reset();
        }
    }
}

