package market.trend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.MainActivity;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.StandInScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.fields.FieldRegistry;
import app.quote.QuoteClients;
import app.res.IdRes;
import app.ui3.SchemeUrlHandler;
import standin.StockFile;
import user.UserManager;

/**
 * The dragon pool's holdings tab, as the trend link opens it (catch/main, tab trend, sub tab qsql) for a signed-in
 * user: its rows (the stand-in's list 74 and quotes), the figures its columns share with the trend start tab, and the
 * dialogs its theme and remark cells open.
 */
@RunWith(RobolectricTestRunner.class)
public class HoldingsFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        UserManager.logout(app, null);
    }

    /** A header tap saves the tab's sort column for its next opening. */
    @After
    public void clearSort() {
        FieldRegistry.clearSortField(app, 41);
    }

    /** The tab as the link opens it, once 浦发银行's row shows its quote. */
    private HoldingsFragment open(StandInScreens screens) throws Exception {
        HoldingsFragment page = open(screens, "qsql", HoldingsFragment.class);
        StandInScreens.waitFor(() -> row(page, "浦发银行").contains("%"));
        return page;
    }

    /** The trend page's tab the link's sub tab names (qsql the holdings, qsqd the trend start). */
    private <T extends Fragment> T open(StandInScreens screens, String subTab, Class<T> type) throws Exception {
        // The grid's themes come through DataCenterManager, which keeps the first test application's context.
        QuoteClients.reset();
        UserManager.login(app, "13800003333", "secret", null);
        shadowOf(Looper.getMainLooper()).idle();
        SchemeUrlHandler.openUrl(app, "velrodor://catch/main?tab=trend&subTab=" + subTab);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MainActivity main = screens.start(MainActivity.class, intent);
        StandInScreens.waitFor(() -> shown(main.getSupportFragmentManager().getFragments(), type) != null);
        return shown(main.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T shown(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
            T child = f.getView() == null ? null : shown(f.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Fails unless 贵州茅台's row comes to hold the cells in both tabs, the holdings and the trend start. */
    private void assertBothTabsShow(StandInScreens screens, String cells) throws Exception {
        HoldingsFragment holdings = open(screens, "qsql", HoldingsFragment.class);
        StandInScreens.waitFor(() -> row(holdings, "贵州茅台").contains(cells));
        MarketTrendFragment2 trend = open(screens, "qsqd", MarketTrendFragment2.class);
        RecyclerView rows = ((UPFixedColumnView<?>) trend.getView().findViewById(IdRes.um_column_view)).getListView();
        StandInScreens.waitFor(() -> StandInScreens.row(rows, "贵州茅台").contains(cells));
    }

    /** Columns 12 and 5 (after the 20-day change): the turnover (stocks.csv's, in percent) and the rise speed as a percent. */
    @Test
    public void turnoverAndRiseSpeedColumnsShowTheirFigures() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            StockFile.Stock s = screens.server().stocks.get(1, "600519");
            assertBothTabsShow(screens, String.format(Locale.US, "|%s|%.2f|%+.2f%%|", percent(s, 20), s.turnover, s.upSpeed));
        }
    }

    /** Columns 8001, 29, 21 and 22: the pick day (its first in a type-2 pool of pools.csv), the change since its close, the 5- and 10-day changes. */
    @Test
    public void pickDayAndChangesSinceItShow() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            StockFile.Stock s = screens.server().stocks.get(1, "600519");
            StockFile.Bar pick = s.barOn(20261214);
            assertBothTabsShow(screens, String.format(Locale.US, "|2026/12/14|%+.2f%%|%s|%s|", (s.price() - pick.close) / pick.close * 100, percent(s, 5), percent(s, 10)));
        }
    }

    private static RecyclerView rows(HoldingsFragment page) {
        return ((UPFixedColumnView<?>) page.getView().findViewById(IdRes.columnView)).getListView();
    }

    private static String row(HoldingsFragment page, String name) {
        return StandInScreens.row(rows(page), name);
    }

    /** The cell of the column in 浦发银行's row (the first). */
    private static View cell(HoldingsFragment page, int column) {
        return rows(page).getChildAt(0).findViewWithTag(column).findViewById(IdRes.actionText);
    }

    /** The change and the 5- and 20-day changes show as percents (the quote's and list 74's fractions). */
    @Test
    public void rowShowsItsChangesAsPercents() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            HoldingsFragment page = open(screens);
            StockFile.Stock s = screens.server().stocks.get(1, "600000");
            String d5 = percent(s, 5);
            String d20 = percent(s, 20);
            StandInScreens.waitFor(() -> row(page, "浦发银行").contains(String.format(Locale.US, "|%.2f|%+.2f%%|", s.price(), s.chg()))
                    && row(page, "浦发银行").contains("|" + d5 + "|") && row(page, "浦发银行").contains("|" + d20 + "|"));
        }
    }

    /** The sell and buy volume columns show the inner and outer volume (ticks.csv's) as shares of the day's volume. */
    @Test
    public void sellAndBuyVolumesShowTheirShareOfTheDaysVolume() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            HoldingsFragment page = open(screens);
            StockFile.Stock s = screens.server().stocks.get(1, "600519");
            String shares = String.format(Locale.US, "|%.2f%%|%.2f%%|", s.inside / s.last().volume * 100, s.outside / s.last().volume * 100);
            StandInScreens.waitFor(() -> row(page, "贵州茅台").endsWith(shares));
        }
    }

    /** The tab opens by the pick day (its default sort, the latest first), and a tap on the change header orders it by the change. */
    @Test
    public void rowsOpenByPickDayAndFollowTheTappedHeader() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            HoldingsFragment page = open(screens);
            StandInScreens.waitFor(() -> names(page).startsWith("|浦发银行|中国平安|平安银行|五粮液|宁德时代|贵州茅台|招商银行|万科A|"));
            ((TextView) page.getView().findViewById(IdRes.columnView).findViewWithTag(4)).performClick();
            StandInScreens.waitFor(() -> names(page).startsWith("|五粮液|中芯国际|平安银行|美的集团|浦发银行|工商银行|"));
        }
    }

    /** The names of the rows in sight, in their order, "|"-joined. */
    private static String names(HoldingsFragment page) {
        StringBuilder names = new StringBuilder("|");
        RecyclerView list = rows(page);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(IdRes.nameText);
            if (name != null) names.append(name.getText()).append('|');
        }
        return names.toString();
    }

    /** The change over the last n days, as list 74 gives it (from the first bar when there are fewer). */
    private static String percent(StockFile.Stock s, int n) {
        StockFile.Bar from = s.bars.get(Math.max(s.bars.size() - 1 - n, 0));
        return String.format(Locale.US, "%+.2f%%", (s.price() - from.close) / from.close * 100);
    }

    /** The theme cell opens the rank of the stock's themes (stockZNFactor's, themes.csv), each row in sight with its change. */
    @Test
    public void themeCellOpensTheStocksThemesWithTheirChanges() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            HoldingsFragment page = open(screens);
            cell(page, 48).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("themelight");
            screens.assertShows(dialog.getDialog().getWindow(), "|银行|+0.11%|");
            screens.assertShows(dialog.getDialog().getWindow(), "|大金融|-0.36%|");
            screens.assertShows(dialog.getDialog().getWindow(), "|股份制银行|-0.88%|");
            assertEquals(3, StandInScreens.shownRows(dialog.getDialog().getWindow(), dialog.getView().findViewById(res.R.id.theme_rank_dialog_list)));
        }
    }

    /** The remark cell opens the stock's grid: its area and industry blocks (上海板块, 银行) and themes (股份制银行, 银行, 大金融) with their changes as percents. */
    @Test
    public void remarkCellOpensTheGridWithChangesAsPercents() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            HoldingsFragment page = open(screens);
            cell(page, 47).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment grid = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("TrendConfirm");
            screens.assertShows(grid.getDialog().getWindow(), "|+0.30%|+0.11%|-0.88%|+0.11%|-0.36%|");
        }
    }
}
