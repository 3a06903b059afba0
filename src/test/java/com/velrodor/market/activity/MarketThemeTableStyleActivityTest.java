package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.ShareFragment;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.Ids;
import app.res.StringRes;
import app.theme.ThemeTreeCache;
import app.ui3.SchemeUrlHandler;
import com.velrodor.market.stock.MarketStockActivity;

/**
 * The theme table page, opened by the theme button of a fund's stock page (category 28: GC001 of markets.csv) with the
 * page's quote: titled with it, hosting its share, whose title is the quote's trade date and time (the last day's close),
 * and which lists GC001's members: none. A theme with sub-themes (大金融 of themes.csv) lists its members by sub-theme.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketThemeTableStyleActivityTest {

    @Test
    public void isTitledWithTheStockAndItsShareWithTheQuotesTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandInScreens screens = new StandInScreens()) {
            SchemeUrlHandler.openUrl(app, "velrodor://market/stock?setcode=1&code=204001");
            Intent route = shadowOf(app).getNextStartedActivity();
            assertEquals(MarketStockActivity.class.getName(), app.getPackageManager().resolveActivity(route, 0).activityInfo.name);
            MarketStockActivity stock = screens.start(MarketStockActivity.class, route);
            View theme = stock.findViewById(IdRes.stock_tab_theme);
            StandInScreens.waitFor(() -> theme.isShown() && theme.getHeight() > 0);
            theme.performClick();
            Intent intent = shadowOf(stock).getNextStartedActivity();
            assertEquals(MarketThemeTableStyleActivity.class.getName(), intent.getComponent().getClassName());

            MarketThemeTableStyleActivity activity = screens.start(MarketThemeTableStyleActivity.class, intent);
            assertEquals("GC001", ((TextView) activity.findViewById(Ids.market_theme_table_style_title)).getText().toString());
            assertTrue(activity.getSupportFragmentManager().findFragmentById(Ids.market_theme_table_style_content) instanceof ShareFragment);
            screens.assertShows(activity, "|" + app.getString(StringRes.format_share_title, "12-15", "15:00:00") + "|");
            // GC001 names no block or theme: once its share's member list (request 89) has come, it lists none, under a count of 0.
            View loading = activity.findViewById(IdRes.tstc_loading);
            StandInScreens.waitFor(() -> loading.getVisibility() == View.GONE);
            assertEquals(0, ((RecyclerView) activity.findViewById(IdRes.tstc_list)).getAdapter().getItemCount());
            screens.assertShows(activity, "|" + app.getString(StringRes.tstc_count_format, 0) + "|");
        }
    }

    @Test
    public void groupsAThemesMembersBySubTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandInScreens screens = new StandInScreens()) {
            // The market tab loads the theme tree, which tells the page that 大金融 has sub-themes.
            ThemeTreeCache.refresh(app, true);
            StandInScreens.waitFor(() -> ThemeTreeCache.findNode(app, "9999910001") != null && !ThemeTreeCache.findNode(app, "9999910001").children.isEmpty());
            SchemeUrlHandler.openUrl(app, "velrodor://market/stock?setcode=1&code=9999910001");
            MarketStockActivity stock = screens.start(MarketStockActivity.class, shadowOf(app).getNextStartedActivity());
            View theme = stock.findViewById(IdRes.stock_tab_theme);
            StandInScreens.waitFor(() -> theme.isShown() && theme.getHeight() > 0);
            theme.performClick();
            MarketThemeTableStyleActivity activity = screens.start(MarketThemeTableStyleActivity.class, shadowOf(stock).getNextStartedActivity());
            // Its sub-themes (request 88), each with its members and their positions (request 89: 银行 with 股份制银行's), under
            // its member count (request 75).
            screens.assertShows(activity, "|银行|平安银行|平安集团旗下零售银行|");
            screens.assertShows(activity, "|招商银行|");
            screens.assertShows(activity, "|保险|中国平安|");
            screens.assertShows(activity, "|" + app.getString(StringRes.tstc_count_format, 4) + "|");
            screens.assertShows(activity, "|" + app.getString(StringRes.format_share_title, "12-15", "15:00:00") + "|");
        }
    }
}
