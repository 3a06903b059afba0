/*
 * Robolectric tests of the Hong Kong market page. The first adds MarketHKFragment to a bare
 * FragmentActivity and compares its texts with resource arrays, so it needs no server. The second
 * starts TafStandInServer, points DeviceInfo at its URL and resets MarketClients before building
 * MainActivity. It then drives the app by clicks and a pager move, polling the main looper until
 * the server's rows appear; its finally block stops the activity and server and resets
 * MarketClients again. The texts and firstText helpers flatten view trees into strings for those
 * checks.
 */
package com.velrodor.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.taf.DeviceInfo;
import com.velrodor.market.activity.MarketRiseFallActivity;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.MainActivity;
import com.velrodor.teach.widget.TeachTabHost;
import standin.StockFile;
import standin.TafStandInServer;

/**
 * The Hong Kong page: the index strip names the indexes from resources and the four rank sections are titled;
 * opened from the program's market tab, its main board section and the rise-fall page its more opens
 * list the stand-in's Hong Kong main board.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketHKFragmentTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void indexStripAndSectionsAreNamed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketHKFragment page = new MarketHKFragment();
        // commitNow runs the transaction synchronously, so getView already returns the inflated
        // layout without idling the looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        String[] names = activity.getResources().getStringArray(R.array.up_market_hk_index_names);
        ViewGroup strip = root.findViewById(R.id.up_market_index_content);
        // The strip's children follow the array's order: child 1 must show names[1] in its first
        // line.
        assertEquals(names[1], text(strip.getChildAt(1), R.id.h_three_child_line1));

        String[] titles = activity.getResources().getStringArray(R.array.up_market_hk_titles);
        assertEquals(titles[2], text(root.findViewById(R.id.up_market_cyb_rise_title), R.id.market_expandable_title_text));
    }

    /**
     * Opened from the program's market tab, the main board's rise section lists the stand-in's Hong
     * Kong main board (category 71 of markets.csv), its biggest riser first; the section's more opens
     * the rise-fall page of that board, not the Shenzhen indexes.
     */
    @Test
    public void mainBoardSectionAndItsMoreListTheMainBoard() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        MarketClients.reset();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainActivity main = controller.get();
            ((TeachTabHost) main.findViewById(com.velrodor.teach.R.id.main_tab)).getTabAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.up_market_main_segment_market).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((ViewPager) main.findViewById(R.id.up_market_view_pager)).setCurrentItem(2);
            StockFile.Stock top = null;
            // This finds the expected first row, the category-71 stock with the largest chg(); the
            // strict > keeps the earlier stock on a tie.
            for (StockFile.Stock stock : server.stocks.others) {
                if (stock.category == 71 && (top == null || stock.chg() > top.chg())) {
                    top = stock;
                }
            }
            ViewGroup rise = null;
            // The loop runs up to 1000 passes of a 10 ms sleep plus a looper idle, about 10 s in
            // all, until the rise list exists and has a row.
            for (int i = 0; i < 1000 && (rise == null || rise.getChildCount() == 0); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                rise = main.findViewById(R.id.up_market_zb_rise_list);
            }
            assertEquals(top.name, firstText(rise.getChildAt(0)));

            // The more button is searched inside this section's title only, so another section's
            // more button cannot be clicked by mistake.
            main.findViewById(R.id.up_market_zb_rise_title).findViewById(app.res.IdRes.market_expandable_title_more).performClick();
            // The intent Robolectric recorded for the click builds the page, so the page gets the
            // extras the click set.
            Intent intent = shadowOf(main).getNextStartedActivity();
            MarketRiseFallActivity page = Robolectric.buildActivity(MarketRiseFallActivity.class, intent).setup().get();
            // The rows' codes: the main board's, not the Shenzhen indexes'.
            List<String> codes = new ArrayList<>();
            for (StockFile.Stock stock : server.stocks.others) {
                if (stock.category == 71) {
                    codes.add(stock.code);
                }
            }
            String shown = "";
            // Run on the page's clock: a failed request is sent again after 3 s, as the page does.
            for (int i = 0; i < 1000 && !shown.contains("|" + top.code + "|"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
                View root = page.getWindow().getDecorView();
                // The window is measured and laid out at 1080 by 1920 on each pass, so rows added
                // during layout are in the tree that texts reads.
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
                shown = texts(root);
            }
            for (String code : codes) {
                // The collected text is the assertion message, so a failure prints everything the
                // page showed.
                assertTrue(shown, shown.contains("|" + code + "|"));
            }
            assertFalse(shown, shown.contains("399001"));
        } finally {
            controller.pause().stop().destroy();
            server.stop();
            MarketClients.reset();
        }
    }

    /**
     * Joins every TextView's text depth first, each followed by '|'. Views "A" and "600000" give
     * "A|600000|", so "|600000|" matches only a whole TextView text that is not the first one.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Returns the first TextView text in depth-first order, even an empty one. It returns null
     * only when the subtree holds no TextView, and the search then moves on to the next child.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
