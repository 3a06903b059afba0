package app.market;

import com.velrodor.MainActivity;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.market.activity.StandInScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StockFile;

/**
 * The market tab's third page (股转), reached from the market link: its index cards quote the stand-in's
 * indexes and its list, on its second tab (category 71), the Hong Kong stocks of categories.csv with their change;
 * its first tab (list type 68) lists the type's pool of pools.csv, the NEEQ-coded stocks, with their change.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTabFragmentTest {

    @Test
    public void showsTheIndexQuotesAndTheFirstTwoTabsStocks() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MainActivity main = MarketTab.open(screens);
            MarketTab.tap(main.getWindow().getDecorView(), "股转");
            MarketTabFragment page = MarketTab.shown(main.getSupportFragmentManager().getFragments(), MarketTabFragment.class);

            StockFile.Stock index = screens.server().stocks.get(1, "000001");
            MarketTab.assertShows(main, page, "上证指数|" + NumberFormatter.formatPrice(index.price(), 2) + "|");
            StockFile.Stock tencent = screens.server().stocks.get(2, "00700");
            MarketTab.assertShows(main, page, "|" + tencent.name + "|");
            // Its change rate (not the change amount as a percent).
            MarketTab.assertShows(main, page, "|" + String.format("%+.2f%%", tencent.chg()) + "|");

            MarketTab.tap(page.getView(), main.getString(app.res.StringRes.q9));
            StockFile.Stock neeq = screens.server().stocks.get(0, "830001");
            MarketTab.assertShows(main, page, "|" + neeq.name + "|830001|" + NumberFormatter.formatPrice(neeq.price(), 2) + "|");
            MarketTab.assertShows(main, page, "|" + String.format("%+.2f%%", neeq.chg()) + "|");
        }
    }
}
