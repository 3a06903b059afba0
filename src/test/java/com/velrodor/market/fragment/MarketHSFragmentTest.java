/*
 * Robolectric tests of the Shanghai/Shenzhen market page against a TafStandInServer. setUp starts
 * the server, points DeviceInfo at it, resets MarketClients and shows MarketMainFragment with its
 * market segment checked; tearDown stops the server. Tests wait for data by polling: sleep 10 ms,
 * idle the main looper, collect the shown texts, up to 1000 passes. Positions in the collected
 * lists follow depth-first view order, so expected figures are read at fixed offsets from a row's
 * name. Two tests build MainActivity instead and open the market tab, still served by setUp's
 * server.
 */
package com.velrodor.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.market.MarketMainFragment;
import com.velrodor.market.R;
import com.velrodor.market.stock.MarketStockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.taf.DeviceInfo;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.MainActivity;
import com.velrodor.teach.widget.TeachTabHost;
import org.robolectric.android.controller.ActivityController;
import standin.StockFile;
import standin.TafStandInServer;

/**
 * The Shanghai/Shenzhen page, opened by the market tab's segment: its index cards, rise list and rows
 * show the stand-in's quotes; the hot concepts are the stand-in's concept blocks, the one that fell least first.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketHSFragmentTest {

    private TafStandInServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        MarketClients.reset();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketMainFragment main = new MarketMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        ((RadioGroup) main.getView().findViewById(R.id.up_market_main_radio_group)).check(R.id.up_market_main_segment_market);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Rebuilds the list on each pass and stops once one shown TextView's text equals text exactly.
     * After 1000 passes, about 10 s, it returns the last list whether or not text was found.
     */
    private List<String> textsOnceShown(String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 1000 && !texts.contains(text); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown skips views that are hidden or have a hidden ancestor, so a text counts only
        // when it is on screen; tree order is kept.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The top riser's row: its change and turnover as percents (+10.00%, not +1000.00%) and its day's amount. */
    @Test
    public void riseListShowsTheQuotesPercentsAndAmount() throws Exception {
        StockFile.Stock s = server.stocks.get(0, "000858");
        List<String> texts = textsOnceShown(s.name);
        // The offsets from the name are fixed: +3 is the change, +5 the turnover and +6 the day's
        // amount.
        int row = texts.indexOf(s.name);
        // Locale.US pins the decimal point: a chg() of 10.0 gives "+10.00%".
        assertEquals(String.format(Locale.US, "+%.2f%%", s.chg()), texts.get(row + 3));
        assertEquals(String.format(Locale.US, "%.2f%%", s.turnover), texts.get(row + 5));
        assertEquals(NumberFormatter.formatAmount(s.last().amount), texts.get(row + 6));
    }

    /** The first index card is the Shanghai index (1|000001), not the Shenzhen stock of the same code. */
    @Test
    public void firstIndexCardShowsTheShanghaiIndex() throws Exception {
        // get takes a market number before the code, so 1 with "000001" and 0 with "000001" are
        // separate entries.
        StockFile.Stock index = server.stocks.get(1, "000001");
        // Waits on the formatted price, which only a loaded quote puts on screen, then expects the
        // price right after the card's name.
        List<String> texts = textsOnceShown(NumberFormatter.format(index.price(), 2));
        int card = texts.indexOf(index.name);
        assertEquals(NumberFormatter.format(index.price(), 2), texts.get(card + 1));
    }

    /** A row of the rise list opens the stock page of that stock, its quote in the header. */
    @Test
    public void aRowOpensItsStockPage() throws Exception {
        StockFile.Stock s = server.stocks.get(0, "000858");
        textsOnceShown(s.name);
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, s.name, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // Climbs from the name's TextView to the first ancestor with a click listener, or to a
        // list row whose parent is an AdapterView.
        while (!row.hasOnClickListeners() && !(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            // List rows are clicked through the AdapterView, so its item-click listener gets the
            // row's position.
            list.performItemClick(row, list.getPositionForView(row), 0);
        }
        // The page is built from the intent the click started; isFinishing shows the page did not
        // close itself during setup.
        MarketStockActivity page = Robolectric.buildActivity(MarketStockActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertFalse(page.isFinishing());
        com.velrodor.common.widget.UPAutoSizeTextView title = page.findViewById(R.id.up_stock_name);
        assertEquals(s.name, title.getText());
        // Its header shows the quote's change (+16.42 for 五粮液), read from the stock hq the page asks.
        String change = String.format(Locale.US, "%+.2f", s.price() - s.preClose());
        TextView changeView = page.findViewById(R.id.up_stock_change);
        // Polls until the header text equals the expected change; contentEquals compares against
        // the CharSequence without converting it.
        for (int i = 0; i < 1000 && !change.contentEquals(changeView.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(change, changeView.getText().toString());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void marketTabShowsTheHotConceptsByChange() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            ((TeachTabHost) controller.get().findViewById(com.velrodor.teach.R.id.main_tab)).getTabAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            controller.get().findViewById(R.id.up_market_main_segment_market).performClick();
            ViewGroup concepts = null;
            // Waits until the concept strip exists and its first card's first line is no longer
            // empty.
            for (int i = 0; i < 1000 && (concepts == null || text(concepts.getChildAt(0), R.id.h_three_child_line1).isEmpty()); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                concepts = controller.get().findViewById(R.id.up_market_hot_concept_content);
            }
            assertEquals("白酒", text(concepts.getChildAt(0), R.id.h_three_child_line1));
            // Its change: its members' mean (五粮液 +10.00%, 贵州茅台 -1.49%).
            assertEquals("+4.25%", text(concepts.getChildAt(0), R.id.h_three_child_line2));
            // Its fourth line: its leading stock's change (五粮液's).
            assertEquals("+10.00%", text(concepts.getChildAt(0), R.id.h_three_child_line4));
            // Card index 2 is the third concept in the order the page ranks them.
            assertEquals("新能源车", text(concepts.getChildAt(2), R.id.h_three_child_line1));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The rise-speed and volume-ratio lists, as the market tab's list switch opens them: the fastest
     * riser of the last five minutes (minutes.csv) and the biggest volume against the five days
     * before (history.csv) come first, with their figures.
     */
    @Test
    public void speedAndVolumeRatioListsShowTheirFigures() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            ((TeachTabHost) controller.get().findViewById(com.velrodor.teach.R.id.main_tab)).getTabAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            controller.get().findViewById(R.id.up_market_main_segment_market).performClick();
            // Both picks start from the first stock, and the strict > keeps the earlier stock on
            // ties.
            StockFile.Stock fastest = server.stocks.stocks.get(0), busiest = fastest;
            for (StockFile.Stock s : server.stocks.stocks) {
                fastest = s.upSpeed > fastest.upSpeed ? s : fastest;
                busiest = s.liangBi() > busiest.liangBi() ? s : busiest;
            }
            // The expected figure is formatPercent of upSpeed divided by 100, and the list is read
            // once that exact text is shown.
            List<String> texts = listShownAfter(controller.get(), "涨速榜", NumberFormatter.formatPercent(fastest.upSpeed / 100, true));
            assertEquals(NumberFormatter.formatPercent(fastest.upSpeed / 100, true), texts.get(texts.indexOf(fastest.name) + 3));
            texts = listShownAfter(controller.get(), "量比榜", NumberFormatter.format(busiest.liangBi(), 2));
            assertEquals(NumberFormatter.format(busiest.liangBi(), 2), texts.get(texts.indexOf(busiest.name) + 3));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Clicks the list switch's tab of that name; returns the shown texts once they hold the figure (up to 10 s). */
    private static List<String> listShownAfter(Activity activity, String tab, String figure) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitive substrings, so any view whose text
        // contains the tab name is found; the loop waits up to about 10 s for one.
        for (int i = 0; i < 1000 && found.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            activity.getWindow().getDecorView().findViewsWithText(found, tab, View.FIND_VIEWS_WITH_TEXT);
        }
        View button = found.get(0);
        // The tab's label may sit inside its clickable container, so the walk goes up to the first
        // clickable ancestor.
        while (!button.isClickable()) {
            button = (View) button.getParent();
        }
        button.performClick();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 1000 && !texts.contains(figure); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
        }
        return texts;
    }
}
