package app.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.MainActivity;
import com.velrodor.market.activity.StandInScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.res.IdRes;
import standin.StockFile;

/**
 * The bidding page (竞价) of the market tab's A-share pages, reached from the market link: its last tab
 * lists the day's call auction picks of type 6 (auction.csv) with their open change.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketHomeFragment2Test {

    @Test
    public void lastTabListsTheDaysPicksWithTheirOpen() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MainActivity main = MarketTab.open(screens);
            MarketTab.tap(main.getWindow().getDecorView(), "竞价");
            MarketHomeFragment2 page = MarketTab.shown(main.getSupportFragmentManager().getFragments(), MarketHomeFragment2.class);
            List<TextView> tabs = new ArrayList<>();
            titles(page.getView().findViewById(IdRes.market_tab_host), tabs);
            ((View) tabs.get(3).getParent()).performClick();
            StandInScreens.waitFor(() -> MarketTab.shown(page.getChildFragmentManager().getFragments(), StockListFragment.class) != null);

            StockFile.Stock pick = screens.server().stocks.get(0, "000858");
            MarketTab.assertShows(main, page, "|" + pick.name + "|" + pick.code + "|" + MarketTab.openChange(pick) + "|");
            MarketTab.assertShows(main, page, "|" + screens.server().stocks.get(1, "600519").name + "|600519|");
        }
    }

    /** Signed in, its first tab (BidListFragment) lists the last day's picks of its auction types 14, 15 and 17 (auction.csv) under that day. */
    @Test
    public void chanceTabListsTheDaysPicksOfItsTypes() throws Exception {
        user.UserManager.login(org.robolectric.RuntimeEnvironment.getApplication(), "13800003333", "secret", null);
        try (StandInScreens screens = new StandInScreens()) {
            MainActivity main = MarketTab.open(screens);
            MarketTab.tap(main.getWindow().getDecorView(), "竞价");
            MarketHomeFragment2 page = MarketTab.shown(main.getSupportFragmentManager().getFragments(), MarketHomeFragment2.class);
            StandInScreens.waitFor(() -> MarketTab.shown(page.getChildFragmentManager().getFragments(), BidListFragment.class) != null);
            MarketTab.assertShows(main, page, "|2026-12-15|");
            for (String code : new String[]{"600519", "000858", "000001", "300750"}) {
                MarketTab.assertShows(main, page, "|" + screens.server().stocks.get(code.startsWith("6") ? 1 : 0, code).name + "|" + code + "|");
            }
        } finally {
            user.UserManager.logout(org.robolectric.RuntimeEnvironment.getApplication(), null);
        }
    }

    /** The auction trend's header shows the first index's name (its tab's) and its 9:25 price (getCaUnuActTypeData: its last day's open, history.csv). */
    @Test
    public void auctionTrendHeaderShowsTheIndexsAuctionPrice() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MainActivity main = MarketTab.open(screens);
            MarketTab.tap(main.getWindow().getDecorView(), "竞价");
            MarketHomeFragment2 page = MarketTab.shown(main.getSupportFragmentManager().getFragments(), MarketHomeFragment2.class);
            StockFile.Stock index = screens.server().stocks.get(1, "000001");
            MarketTab.assertShows(main, page, String.format(java.util.Locale.US, "%s|%.2f|", index.name, index.last().open));
        }
    }

    /** With no ad served, the ad image stays hidden (a tap on it would do nothing) and the trend title leads the page. */
    @Test
    public void adImageStaysHiddenWithoutAnAd() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MainActivity main = MarketTab.open(screens);
            MarketTab.tap(main.getWindow().getDecorView(), "竞价");
            MarketHomeFragment2 page = MarketTab.shown(main.getSupportFragmentManager().getFragments(), MarketHomeFragment2.class);
            StandInScreens.waitFor(() -> page.getView().findViewById(IdRes.market_bid_trend_title).isShown());
            org.junit.Assert.assertEquals(View.GONE, page.getView().findViewById(IdRes.market_ad_image).getVisibility());
        }
    }

    static void titles(View v, List<TextView> out) {
        if (v instanceof TextView && v.getId() == IdRes.market_tab_title) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                titles(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
