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
 * indexes and its list, on its second tab (category 71), the Hong Kong stocks of categories.csv with their change.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTabFragmentTest {

    @Test
    public void showsTheIndexQuotesAndTheSecondTabsStocks() throws Exception {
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
        }
    }
}
