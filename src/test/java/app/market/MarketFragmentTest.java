package app.market;

import android.view.View;
import android.widget.TextView;

import com.velrodor.MainActivity;
import com.velrodor.market.activity.StandInScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.res.IdRes;
import app.res.StringRes;
import standin.StockFile;

/**
 * The bidding page's block tab, reached from the market link: the day's theme tier picks (type 19 of
 * auction.csv) as their block of blocks.csv (招商银行's 银行), with the picks' open change.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {

    @Test
    public void blockTabListsThePicksBlocksWithTheirOpen() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MainActivity main = MarketTab.open(screens);
            MarketTab.tap(main.getWindow().getDecorView(), "竞价");
            MarketHomeFragment2 page = MarketTab.shown(main.getSupportFragmentManager().getFragments(), MarketHomeFragment2.class);
            List<TextView> tabs = new ArrayList<>();
            MarketHomeFragment2Test.titles(page.getView().findViewById(IdRes.market_tab_host), tabs);
            ((View) tabs.get(1).getParent()).performClick();

            StockFile.Stock pick = screens.server().stocks.get(1, "600036");
            MarketTab.assertShows(main, page, "|银行|" + RuntimeEnvironment.getApplication().getString(StringRes.price_label_format, MarketTab.openChange(pick)) + "|");
        }
    }
}
