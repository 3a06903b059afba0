package market.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.common.AppRouter;
import app.res.IdRes;
import app.res.StringRes;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.market.stock.MarketStockActivity;
import com.velrodor.market.view.MarketFragmentTabHost;
import res.R;

/** The stock page's related-info tab, opened by the stock route, shows the stock's theme paths (request 91) and the pools it is in (request 66). */
@RunWith(RobolectricTestRunner.class)
public class RelatedInfoFragmentTest {

    @Test
    public void routedStockShowsItsThemePathsAndPools() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandInScreens screens = new StandInScreens()) {
            AppRouter.openStocks(app, Arrays.asList(1), Arrays.asList("600519"), 0);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(MarketStockActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            MarketStockActivity activity = screens.start(MarketStockActivity.class, intent);
            MarketFragmentTabHost tabs = activity.findViewById(R.id.detail_fragment_tab_host);
            tabs.getTabView(0).performClick();
            // The tab's page comes with its view once the tab host has added it.
            StandInScreens.waitFor(() -> activity.findViewById(IdRes.gv) != null
                    && ((ViewGroup) activity.findViewById(IdRes.gv)).getChildCount() > 0
                    && ((ViewGroup) activity.findViewById(IdRes.dv)).getChildCount() > 0);
            ViewGroup topics = activity.findViewById(IdRes.gv);
            ViewGroup pools = activity.findViewById(IdRes.dv);
            // One row a theme path of the stock (themes.csv), counted in the section's header.
            assertEquals(activity.getString(StringRes.Yj, String.valueOf(topics.getChildCount())),
                    ((TextView) activity.findViewById(IdRes.jv)).getText().toString());
            // pools.csv holds 600519 in 趋势单元 on the last day.
            assertEquals("趋势单元", ((TextView) pools.getChildAt(0).findViewById(IdRes.tI)).getText().toString());
        }
    }
}
