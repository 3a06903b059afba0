package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chart4.ChartRenderer2;
import app.home.CatchMainFragment;
import app.res.IdRes;
import app.ui3.SchemeUrlHandler;
import com.velrodor.MainActivity;
import com.velrodor.MainTabHost;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;
import com.velrodor.teach.R;

/**
 * The other main screen's catch tab opens on its overview, whose theme-move block plots the Shanghai index's
 * minutes as the stand-in server serves them, and so keeps its blocks shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketOverviewFragmentTest {

    /** The minutes of minutes.csv run 3401.36 to 3409.80; the range is centred on the close before (3398.42). */
    @Test
    public void catchTabOverviewPlotsTheIndexMinutes() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            Application app = RuntimeEnvironment.getApplication();
            SchemeUrlHandler.openUrl(app, "velrodor://catch/main");
            MainActivity main = screens.start(MainActivity.class, shadowOf(app).getNextStartedActivity());
            MainTabHost tabs = main.findViewById(R.id.main_tab);
            tabs.getTabView(tabs.indexOfTab(CatchMainFragment.class)).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            UPMarketUIStockTrendView trend = main.findViewById(IdRes.tcyd_trend_view);
            ChartRenderer2 prices = trend.getMainRender();
            StandInScreens.waitFor(() -> prices.data.size() == 3);
            assertEquals(3409.80, prices.maxValue, 0.005);
            assertEquals(3387.04, prices.minValue, 0.005);
            assertTrue(main.findViewById(IdRes.market_tstc_content).isShown());
        }
    }

    /**
     * The overview's theme rank cards (getTSRank: the stand-in's themes by the day's change) are titled by each theme's chain in the theme tree,
     * and name their leading stock (the head of the theme's quote: its member that rose most) at its price.
     */
    @Test
    public void catchTabRankCardsAreTitledByTheirThemes() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MainActivity main = openCatchTab(screens);
            screens.assertShows(main, "|大消费|+4.25%|1/2|50.00%|五粮液|+180.62|2连板|大消费-白酒|+4.25%|1/2|50.00%|五粮液|+180.62|2连板|大金融-银行|+0.11%|0/3|66.67%|平安银行|+11.79|");
        }
    }

    /**
     * The theme tree's first fetch fails, so the rank cards, bound with all their figures, are titled "--"; once a later fetch
     * (as the overview asks again) brings the tree, they are titled by their themes' chains.
     */
    @Test
    public void rankCardsTakeTheirTitlesOnceTheThemeTreeComes() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            standin.TafStandInServer.Function themes = screens.failing("getTSDataNewTheme");
            MainActivity main = openCatchTab(screens);
            screens.assertShows(main, "|--|+4.25%|1/2|50.00%|五粮液|+180.62|2连板|--|+4.25%|1/2|50.00%|五粮液|+180.62|2连板|--|+0.11%|0/3|66.67%|平安银行|+11.79|");

            screens.server().register("getTSDataNewTheme", themes);
            app.theme.ThemeTreeCache.refresh(main, false);
            screens.assertShows(main, "|大消费|+4.25%|1/2|50.00%|五粮液|+180.62|2连板|大消费-白酒|+4.25%|1/2|50.00%|五粮液|+180.62|2连板|大金融-银行|+0.11%|");
        }
    }

    private static MainActivity openCatchTab(StandInScreens screens) {
        Application app = RuntimeEnvironment.getApplication();
        SchemeUrlHandler.openUrl(app, "velrodor://catch/main");
        MainActivity main = screens.start(MainActivity.class, shadowOf(app).getNextStartedActivity());
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        tabs.getTabView(tabs.indexOfTab(CatchMainFragment.class)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
