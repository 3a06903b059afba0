package app.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppRouter;
import app.res.IdRes;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.qinniu.activity.MarketShortWatchActivity;
import market.trend.AdvancedTabFragment;
import com.velrodor.market.activity.StandInScreens;
import user.UserManager;

/**
 * The watch page's pool list, opened by the short-watch route for a signed-in user: the rows the
 * pool rank gives (pools.csv) are filled with their quotes (name, price and day change of history.csv),
 * and follow the tapped sort header.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketListFragment2Test {

    @Test
    public void watchRouteListsThePoolsStocksWithTheirQuotes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user is signed in and the main looper drained before the route is opened, so the
        // route sees a signed-in user.
        UserManager.login(app, "13800007777", "secret", null);
        shadowOf(Looper.getMainLooper()).idle();
        try (StandInScreens screens = new StandInScreens()) {
            AppRouter.openWatchList(app, null);
            Intent intent = shadowOf(app).getNextStartedActivity();
            MarketShortWatchActivity activity = screens.start(MarketShortWatchActivity.class, intent);
            View moutai = null;
            // Up to 1000 passes of 10 ms, about 10 s; the loop ends once the 600519 row exists and
            // its change cell (column 4) no longer shows "-", the text it has before the quote
            // arrives.
            for (int i = 0; i < 1000 && (moutai == null || "-".equals(cell(moutai, 4))); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                UPFragmentTabHost tabs = activity.getSupportFragmentManager().findFragmentById(IdRes.shortWatchContainer).getView().findViewById(IdRes.up_market_tab_host);
                MarketListFragment2 list = ((AdvancedTabFragment) tabs.getSelectFragment()).getSelectedFragment();
                // On early passes the selected list page, or its view, may not exist yet; the
                // table is then null and the pass only waits.
                UPFixedColumnView<?> table = list == null || list.getView() == null ? null : list.getView().findViewById(IdRes.fixed_column_view);
                if (table != null) {
                    // Laying the table out at a phone size makes its list build its visible rows,
                    // so getChildCount counts real rows.
                    table.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                    table.layout(0, 0, 1080, 1920);
                }
                for (int r = 0; table != null && r < table.getListView().getChildCount(); r++) {
                    TextView code = table.getListView().getChildAt(r).findViewById(IdRes.stock_code);
                    if (code != null && "600519".contentEquals(code.getText())) {
                        moutai = table.getListView().getChildAt(r);
                    }
                }
            }
            // If the loop ran out without finding the row, moutai is still null here and this line
            // throws.
            assertEquals("贵州茅台", ((UPAutoSizeTextView) moutai.findViewById(IdRes.stock_name)).getText());
            assertEquals("1664.06", cell(moutai, 2));
            assertEquals("-1.49%", cell(moutai, 4));
            // The list opens by the change, the highest first (its default header), and a tap on the price header orders it by the price.
            UPFragmentTabHost tabs = activity.getSupportFragmentManager().findFragmentById(IdRes.shortWatchContainer).getView().findViewById(IdRes.up_market_tab_host);
            View page = ((AdvancedTabFragment) tabs.getSelectFragment()).getSelectedFragment().getView();
            UPFixedColumnView<?> table = page.findViewById(IdRes.fixed_column_view);
            // rowNames begins with "|", so a prefix match fixes the first six rows in order, not
            // just their presence.
            StandInScreens.waitFor(() -> MlistPages.rowNames(table, IdRes.stock_name).startsWith("|五粮液|中芯国际|平安银行|美的集团|浦发银行|工商银行|"));
            MlistPages.tapHeader(page, 2);
            StandInScreens.waitFor(() -> MlistPages.rowNames(table, IdRes.stock_name).startsWith("|贵州茅台|比亚迪|五粮液|宁德时代|中芯国际|美的集团|"));
            // The change value header (price less the previous close): 五粮液 +16.42 ... 贵州茅台 -25.17, descending, then ascending.
            MlistPages.tapHeader(page, 3);
            StandInScreens.waitFor(() -> MlistPages.rowNames(table, IdRes.stock_name).startsWith("|五粮液|中芯国际|美的集团|平安银行|浦发银行|工商银行|"));
            // A second tap on the same header reverses the order, so the list now starts with the
            // largest fall.
            MlistPages.tapHeader(page, 3);
            StandInScreens.waitFor(() -> MlistPages.rowNames(table, IdRes.stock_name).startsWith("|贵州茅台|比亚迪|宁德时代|招商银行|中国平安|东方财富|"));
        } finally {
            // Signing out in finally undoes the sign-in even when an assertion above fails.
            UserManager.logout(app, null);
        }
    }

    /**
     * Finds the cell whose tag equals the boxed column index, then reads the value text inside it.
     */
    private static String cell(View row, int column) {
        return ((UPAutoSizeTextView) row.findViewWithTag(column).findViewById(IdRes.column_value)).getText();
    }
}
