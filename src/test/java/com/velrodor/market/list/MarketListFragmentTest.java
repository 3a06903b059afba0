/*
 * Drives the market list in three ways: through the home MainActivity against a TafStandInServer,
 * through StandInScreens at a phone-sized configuration, and as a bare MarketListFragment or
 * MarketListDetailFragment inside an empty FragmentActivity. The server-backed tests point
 * DeviceInfo at the server before any screen is built and stop it in finally, while the row checks
 * poll the main looper until a view tagged "code" has text. The column test needs no server and
 * calls updateView directly on a plain TextView.
 */
package com.velrodor.market.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.market.R;
import com.velrodor.sdk.market.StockItem;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import app.market.data.StockData;
import app.taf.DeviceInfo;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.MainActivity;
import java.util.ArrayList;

import standin.StockFile;
import standin.TafStandInServer;

/** The market list page: one tab per list type, each tab showing its list; the ranking columns. */
@RunWith(RobolectricTestRunner.class)
public class MarketListFragmentTest {

    /** The home page's list tab: its second tab lists the A shares by the stand-in's main net inflow, the biggest first. */
    @Test
    public void inflowTabListsTheBiggestMainInflowFirst() throws Exception {
        // Started before the home activity so the list's requests have somewhere to go.
        TafStandInServer server = TafStandInServer.start();
        ActivityController<MainActivity> controller = null;
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            // Called before the home page is built and again in finally, so the test starts and
            // ends with the same client state.
            MarketClients.reset();
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            ViewPager home = controller.get().findViewById(com.velrodor.teach.R.id.up_base_ui_nested_scroll_id_content);
            // Item 2 of the home pager holds the market list page; the idle below lets the switch
            // and its queued work run.
            home.setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup tabs = controller.get().findViewById(R.id.up_market_list_type_layout);
            // One child per list type: six tabs.
            assertEquals(6, tabs.getChildCount());
            // Child 1 is the inflow tab.
            tabs.getChildAt(1).performClick();

            // Polls up to 1000 times, 10 ms apart; if no row ever arrives, code stays null and the
            // getText() call on the next assertion throws.
            TextView code = null;
            for (int i = 0; i < 1000 && (code == null || code.getText().length() == 0); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                code = controller.get().findViewById(R.id.up_market_list_frame_layout).findViewWithTag("code");
            }
            assertEquals("000858", code.getText().toString());
            // The inflow cell is found by a tag equal to its column title, the way the code cell
            // is found by "code".
            TextView mainInflow = controller.get().findViewById(R.id.up_market_list_frame_layout).findViewWithTag("主力净流入");
            assertEquals("27.92亿", mainInflow.getText().toString());
        } finally {
            if (controller != null) {
                // The activity is taken through pause, stop and destroy before the server stops,
                // and only when setup got far enough to create it.
                controller.pause().stop().destroy();
            }
            server.stop();
            MarketClients.reset();
        }
    }

    /** The inflow tab's row, tapped at a phone's size, opens the stock page of that row's stock. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void inflowRowOpensItsStock() throws Exception {
        // The try-with-resources closes screens even if an assertion fails.
        try (StandInScreens screens = new StandInScreens()) {
            MainActivity main = screens.start(MainActivity.class, new Intent());
            ViewPager home = main.findViewById(com.velrodor.teach.R.id.up_base_ui_nested_scroll_id_content);
            // false switches to the list page without the scroll animation.
            home.setCurrentItem(2, false);
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup tabs = main.findViewById(R.id.up_market_list_type_layout);
            StandInScreens.tap(main, tabs.getChildAt(1));
            // The row's inflow figure must show before the row is tapped, so the tap lands on a
            // filled row.
            screens.assertShows(main, "27.92亿");

            // Taps the first row's code cell.
            StandInScreens.tap(main, main.findViewById(R.id.up_market_list_frame_layout).findViewWithTag("code"));
            Intent started = shadowOf(main).getNextStartedActivity();
            // The stock page gets the whole list as "data" and the tapped row's index as
            // "default"; with no index the -1 fallback makes get() throw.
            ArrayList<StockData> stocks = started.getParcelableArrayListExtra("data");
            assertEquals("000858", stocks.get(started.getIntExtra("default", -1)).code);
        }
    }

    /** The mask over the inflow list's right edge (more columns scroll in) lets the main inflow column's end ("亿") show through. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void inflowListsEdgeMaskLetsTheColumnShowThrough() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MainActivity main = screens.start(MainActivity.class, new Intent());
            ViewPager home = main.findViewById(com.velrodor.teach.R.id.up_base_ui_nested_scroll_id_content);
            home.setCurrentItem(2, false);
            shadowOf(Looper.getMainLooper()).idle();
            StandInScreens.tap(main, ((ViewGroup) main.findViewById(R.id.up_market_list_type_layout)).getChildAt(1));
            screens.assertShows(main, "27.92亿");
            // The list view is looked up inside the frame layout that holds the shown list.
            ViewGroup list = main.findViewById(R.id.up_market_list_frame_layout).findViewById(R.id.up_market_list_view);
            // The mask is taken to be the list view's last child.
            android.widget.ImageView mask = (android.widget.ImageView) list.getChildAt(list.getChildCount() - 1);
            assertTrue(mask.isShown());
            // An alpha below 0xFF means the mask's colour is not fully opaque, so the column under
            // it stays visible.
            assertTrue(android.graphics.Color.alpha(((android.graphics.drawable.GradientDrawable) mask.getDrawable()).getColor().getDefaultColor()) < 0xFF);
        }
    }

    /**
     * Checks the figure MarketListDetailFragment writes into column 2 for two list types, and
     * column 1 for the second, using one made-up StockItem.
     */
    @Test
    public void rankingColumnsFollowTheListType() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockItem stock = new StockItem(1, "600000");
        stock.price = 10.5;
        stock.changeRatio = 0.0123;
        stock.change = 0.13;
        stock.riseSpeed = 0.004;
        TextView view = new TextView(activity);

        MarketListDetailFragment rise = MarketListDetailFragment.instance(0);
        // onAttach is called directly, with no fragment transaction, so updateView has a context
        // to format with.
        rise.onAttach(activity);
        // List type 0 puts changeRatio in column 2: 0.0123 becomes "+1.23%", with a sign and two
        // decimals.
        rise.updateView(view, 2, stock);
        assertEquals("+1.23%", view.getText().toString());

        MarketListDetailFragment speed = MarketListDetailFragment.instance(1);
        speed.onAttach(activity);
        // List type 1 puts riseSpeed in column 2 instead: 0.004 becomes "+0.40%".
        speed.updateView(view, 2, stock);
        assertEquals("+0.40%", view.getText().toString());
        // Column 1 shows the price with two decimals: 10.5 becomes "10.50". The same TextView is
        // reused, so each check reads the latest call's text.
        speed.updateView(view, 1, stock);
        assertEquals("10.50", view.getText().toString());
    }

    /**
     * Checks that a bare MarketListFragment, made active, shows first the server stock with the
     * highest chg().
     */
    @Test
    public void riseListShowsTheBiggestRiserFirst() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            MarketListFragment page = new MarketListFragment();
            // commitNow attaches the page synchronously, so its view exists before setActiveState
            // is called.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            page.setActiveState(true);

            // Finds the expected top row: a stock replaces top only with a strictly higher chg(),
            // so on a tie the earlier one in the file is kept.
            StockFile.Stock top = server.stocks.stocks.get(0);
            for (StockFile.Stock stock : server.stocks.stocks) {
                if (stock.chg() > top.chg()) {
                    top = stock;
                }
            }
            TextView code = null;
            for (int i = 0; i < 1000 && (code == null || code.getText().length() == 0); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                // The shown child fragment is looked up again on each pass rather than once before
                // the loop.
                code = shown(page).getView().findViewWithTag("code");
            }
            assertEquals(top.code, code.getText().toString());
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the child fragment currently in up_market_list_frame_layout, or null when none has
     * been added.
     */
    private static Fragment shown(MarketListFragment page) {
        return page.getChildFragmentManager().findFragmentById(R.id.up_market_list_frame_layout);
    }
}
