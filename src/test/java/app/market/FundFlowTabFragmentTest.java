package app.market;

import android.view.View;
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
 * The bidding page's fund-flow tab, reached from the market link: its first choice lists the day's call
 * auction picks of every type (auction.csv), a type-2 pick with its open change among them.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFlowTabFragmentTest {

    @Test
    public void firstChoiceListsTheDaysPicksOfEveryType() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MainActivity main = MarketTab.open(screens);
            MarketTab.tap(main.getWindow().getDecorView(), "竞价");
            MarketHomeFragment2 page = MarketTab.shown(main.getSupportFragmentManager().getFragments(), MarketHomeFragment2.class);
            List<TextView> tabs = new ArrayList<>();
            MarketHomeFragment2Test.titles(page.getView().findViewById(IdRes.market_tab_host), tabs);
            ((View) tabs.get(2).getParent()).performClick();

            StockFile.Stock pick = screens.server().stocks.get(0, "300750");
            MarketTab.assertShows(main, page, "|" + pick.name + "|" + pick.code + "|" + MarketTab.openChange(pick) + "|");
        }
    }
}
