/*
 * Runs the market tab (MarketMainFragment) against a local TafStandInServer reached through
 * DeviceInfo.setManualAddress, and checks what the watchlist rows show. collectTexts flattens
 * every TextView's text in view order, and values are found by their offset from a row's name.
 * Each test deletes the account's stocks at the start and again in finally, and stops the server
 * there, so each run starts from and leaves an empty watchlist. Asynchronous loads are awaited by
 * polling: sleep 10 ms, idle the main looper, recollect the texts, for at most 1000 rounds.
 */
package com.velrodor.market.optional.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.market.MarketMainFragment;
import com.velrodor.market.R;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.market.stock.MarketStockActivity;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.sdk.market.StockItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.market.data.MarketApi;
import app.market.service.MarketCodeService;
import app.taf.DeviceInfo;
import app.user.GroupManager;
import com.velrodor.base.utils.NumberFormatter;
import standin.StockFile;
import standin.TafStandInServer;

/**
 * A stock added by the stock page's add button is listed, with its quote and its main net inflow (the stand-in's money flow
 * rank), when the market tab opens on the watchlist.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketOptionalFragmentTest {

    /**
     * Collects texts in depth-first pre-order, so a row's cells follow its name in layout order;
     * the +2 and +5 offsets below rely on that order. TextView is not a ViewGroup, so the search
     * stops at each TextView, and any other leaf view adds nothing.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void stockAddedOnItsPageIsListedOnTheWatchlist() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TafStandInServer server = TafStandInServer.start();
        try {
            // Directs the app's network clients to the local server for the rest of the test.
            DeviceInfo.setManualAddress(activity, server.url());
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            // The code table the market services download at start, which adds look stocks up in.
            MarketCodeService codes = new MarketCodeService(activity);
            codes.start();
            // Once the service no longer loads, the code table is whole and its thread is done with the database.
            for (int i = 0; i < 1000 && codes.isLoading(); i++) {
                // Waits about 10 s at most; if loading never ends, the test goes on and fails
                // later, in the add or the row checks.
                Thread.sleep(10);
            }
            StockFile.Stock stock = server.stocks.get(0, "000858");
            MarketNavigator.startStockActivity(activity, Collections.singletonList(new StockItem(0, "000858")), 0);
            // Under Robolectric the navigator call only records the intent, so the stock page is
            // built here from that recorded intent and its add button runs on a real activity.
            MarketStockActivity page = Robolectric.buildActivity(MarketStockActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            page.findViewById(R.id.btn_add).performClick();
            // Runs the add's queued main-thread work before the market tab opens and reads the
            // watchlist.
            shadowOf(Looper.getMainLooper()).idle();

            MarketMainFragment market = new MarketMainFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, market).commitNow();
            String price = NumberFormatter.formatDecimal(stock.price(), 2);
            List<String> texts = new ArrayList<>();
            // Ends as soon as both the formatted price and the inflow text are on screen, or after
            // 1000 rounds; the assertions below then check where they sit.
            for (int i = 0; i < 1000 && !(texts.contains(price) && texts.contains("27.92亿")); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                texts.clear();
                collectTexts(market.getView(), texts);
            }
            // indexOf finds the first occurrence of the name; the price is expected two entries
            // after it and the main net inflow five entries after it.
            assertEquals(price, texts.get(texts.indexOf(stock.name) + 2));
            assertEquals("27.92亿", texts.get(texts.indexOf(stock.name) + 5));
            // No cloud list answers (GroupManager has no cloud server), so no merge dialog stands over the list.
            android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            // Passes both when no alert dialog was ever created and when the latest one is not
            // showing.
            assertEquals(false, dialog != null && dialog.isShowing());
        } finally {
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            server.stop();
        }
    }

    /** The title's type popup: 沪深 lists the held stocks, 指数 the held index, by the type their quotes carry. */
    @Test
    public void typePicksListTheHeldStocksOfThatType() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(activity, server.url());
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            // Each pair is a market number and a code; the name added is the one the server holds
            // for that code.
            String[][] held = {{"1", "600519"}, {"0", "000858"}, {"1", "601318"}, {"1", "000001"}};
            for (String[] h : held) {
                GroupManager.addOptional(activity, Integer.parseInt(h[0]), h[1], server.stocks.get(Integer.parseInt(h[0]), h[1]).name, null);
            }
            // The three stock names are expected in the 沪深 pick, and 上证指数 as the held index in the
            // 指数 pick.
            List<String> stocks = Arrays.asList("贵州茅台", "五粮液", "中国平安");
            MarketMainFragment market = new MarketMainFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, market).commitNow();
            List<String> texts = new ArrayList<>();
            // Each condition clears and recollects the texts, so it judges the view as it is at
            // that check.
            StandInScreens.waitFor(() -> {
                texts.clear();
                collectTexts(market.getView(), texts);
                return texts.containsAll(stocks) && texts.contains("上证指数");
            });

            pick(market, R.id.up_market_btn_hs_stock);
            StandInScreens.waitFor(() -> {
                texts.clear();
                collectTexts(market.getView(), texts);
                // After 沪深 is picked, all three stocks stay and the index row drops out.
                return texts.containsAll(stocks) && !texts.contains("上证指数");
            });

            pick(market, R.id.up_market_btn_metal_stock);
            StandInScreens.waitFor(() -> {
                texts.clear();
                collectTexts(market.getView(), texts);
                // After 指数 is picked, only the index row remains.
                return texts.contains("上证指数") && !texts.contains("贵州茅台") && !texts.contains("五粮液") && !texts.contains("中国平安");
            });
        } finally {
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            server.stop();
        }
    }

    /** A held theme (大消费) shows the price and change its page shows (966.15 +39.43): stockExt's theme quote, priced as stockHq's. */
    @Test
    public void heldThemeShowsItsPriceAndChange() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(activity, server.url());
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            GroupManager.addOptional(activity, 1, "9999910002", "大消费", null);
            MarketMainFragment market = new MarketMainFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, market).commitNow();
            List<String> texts = new ArrayList<>();
            // Polls until the theme's price text appears, or for at most 1000 rounds.
            for (int i = 0; i < 1000 && !texts.contains("966.15"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                texts.clear();
                collectTexts(market.getView(), texts);
            }
            int row = texts.indexOf("大消费");
            // Joins the three cells after the name with "|" so one comparison checks price,
            // percent and change; the full text list is the failure message. The numbers agree
            // with each other: 966.15 - 39.43 = 926.72, and 39.43 / 926.72 ≈ 4.25%.
            assertEquals(texts.toString(), "966.15|+4.25%|+39.43", texts.get(row + 2) + "|" + texts.get(row + 3) + "|" + texts.get(row + 4));
        } finally {
            GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
            server.stop();
        }
    }

    /** Opens the title's type popup and picks the type of that button. */
    private static void pick(MarketMainFragment market, int type) {
        // Clicking the title opens the popup; this idle lets it show before getLatestPopupWindow
        // reads it, and the idle after the pick runs the work the pick queues.
        market.getView().findViewById(R.id.up_market_title_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
