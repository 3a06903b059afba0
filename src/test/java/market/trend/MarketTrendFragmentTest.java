package market.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.velrodor.MainActivity;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.market.QuoteListFragment;
import chart.DualLineChartView;
import app.res.IdRes;
import app.res.StringRes;
import app.taf.DeviceInfo;
import app.tradedate.TradeDateManager;
import app.ui3.SchemeUrlHandler;
import standin.StockFile;
import standin.TafStandInServer;

/**
 * The market trend page, reached by its tab (打板) of the market tab's A-share pages: the day's
 * limit-up and limit-down counts through the day (marketTrendVec) draw its first chart, one tab per
 * period page, titled by the page, whose first list names its stocks with their prices (a limit-up's boards, openings
 * and sealing times too; and, picked again on
 * the trade date, their amplitudes as percents), and a tap switches the tab; a tap on a list's header sorts its rows by that column.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTrendFragmentTest {

    @Test
    public void trendTabChartsTheDayAndItsPeriodTabsSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TafStandInServer server = TafStandInServer.start();
        ActivityController<MainActivity> main = null;
        try {
            DeviceInfo.setManualAddress(app, server.url());
            resetClients();
            // As the application registers it: the first screen started fetches the trade date (the stand-in's last day).
            TradeDateManager.register(app);
            SchemeUrlHandler.openUrl(app, "velrodor://catch/main?tab=period");
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            main = Robolectric.buildActivity(MainActivity.class, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            View tab = find(main.get().getWindow().getDecorView(), "打板");
            while (!tab.hasOnClickListeners()) {
                tab = (View) tab.getParent();
            }
            tab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MarketTrendFragment page = find(main.get().getSupportFragmentManager().getFragments());
            assertTrue(page.getView().isShown());

            // One stock (五粮液) closes at its limit-up and none at its limit-down on the stand-in's last day.
            TextView date = page.getView().findViewById(IdRes.trend_date);
            waitFor(() -> "2026-12-15".equals(date.getText().toString()));
            UPMarketUIStockTrendView chart = page.getView().findViewById(IdRes.trend_first);
            assertEquals(1, ((DualLineChartView) chart.getMainRender()).getMaxValue(), 0);

            UPFragmentTabHost tabHost = page.getView().findViewById(IdRes.trend_tab_host);
            List<View> titles = new ArrayList<>();
            collect(tabHost, IdRes.trend_tab_title, titles);
            assertEquals(3, titles.size());
            assertEquals(app.getString(StringRes.page_title_mode_1), ((TextView) titles.get(0)).getText().toString());
            assertEquals(app.getString(StringRes.page_title_mode_3), ((TextView) titles.get(2)).getText().toString());
            assertEquals(0, tabHost.getSelectTabIndex());
            // The first tab's rows (五粮液 then 平安银行, by the change it sorts by) show each stock's name and price as its quote (stockHq) gives them.
            View rows = ((QuoteListFragment) page.getChildFragmentManager().findFragmentById(IdRes.trend_tab_content)).getView();
            List<View> names = new ArrayList<>();
            List<View> values = new ArrayList<>();
            waitFor(() -> {
                names.clear();
                values.clear();
                collect(rows, IdRes.name_text, names);
                collect(rows, IdRes.value_text, values);
                return !names.isEmpty() && "五粮液".equals(((UPAutoSizeTextView) names.get(0)).getText());
            });
            assertTrue(names.get(0).isShown());
            assertTrue(values.stream().anyMatch(v -> "11.79".equals(((UPAutoSizeTextView) v).getText())));
            // 五粮液, sealed at its limit two days in a row: its boards, its one opening and its last and first sealing
            // times (trans.csv: at the limit 09:45:12, below it 10:15:30, at it again 10:42:05).
            waitFor(() -> {
                values.clear();
                collect(rows, IdRes.value_text, values);
                String cells = "|" + values.stream().map(v -> ((UPAutoSizeTextView) v).getText()).collect(java.util.stream.Collectors.joining("|")) + "|";
                return cells.contains("|180.62|+10.00%|2|1|") && cells.contains("|10:42:05|09:45:12|");
            });
            // The date picker's day before, then the trade date again: the rows show each stock's live amplitude
            // (its last day's range over the close before), 五粮液's as a percent.
            waitFor(() -> TradeDateManager.getTradeDate(app) == 20261215);
            for (int day : new int[]{14, 15}) {
                date.performClick();
                DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                picker.updateDate(2026, 11, day);
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            StockFile.Stock wly = server.stocks.get(0, "000858");
            String amplitude = String.format(Locale.US, "%.2f%%", (float) ((wly.last().high - wly.last().low) / wly.preClose() * 100));
            waitFor(() -> {
                values.clear();
                collect(rows, IdRes.value_text, values);
                return values.stream().anyMatch(v -> amplitude.equals(((UPAutoSizeTextView) v).getText()));
            });
            View period = titles.get(1);
            while (!period.hasOnClickListeners()) {
                period = (View) period.getParent();
            }
            period.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, tabHost.getSelectTabIndex());
            assertTrue(((ViewGroup) ((QuoteListFragment) page.getChildFragmentManager().findFragmentById(IdRes.trend_tab_content)).getView().findViewById(IdRes.column_view)).getChildCount() > 0);
        } finally {
            if (main != null) {
                main.get().finish();
                main.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            }
            server.stop();
            resetClients();
        }
    }

    @Test
    public void sealHeadersSortTheRowsByTheirValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandInScreens screens = new StandInScreens()) {
            TradeDateManager.register(app);
            SchemeUrlHandler.openUrl(app, "velrodor://catch/main?tab=period");
            MainActivity main = screens.start(MainActivity.class, shadowOf(app).getNextStartedActivity());
            View tab = find(main.getWindow().getDecorView(), "打板");
            while (!tab.hasOnClickListeners()) {
                tab = (View) tab.getParent();
            }
            tab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MarketTrendFragment page = find(main.getSupportFragmentManager().getFragments());
            View rows = ((QuoteListFragment) page.getChildFragmentManager().findFragmentById(IdRes.trend_tab_content)).getView();
            // Opened by change, descending; a second tap on it turns it ascending.
            StandInScreens.waitFor(() -> "五粮液".equals(firstName(rows)));
            rows.findViewWithTag(4).performClick();
            StandInScreens.waitFor(() -> "平安银行".equals(firstName(rows)));
            // 五粮液 (2 boards, 1 opening, sealed first 09:45:12 and last 10:42:05) above 平安银行 (not at its limit: none)
            // under each of the limit status, openings, last and first sealing time headers, descending, then below it.
            for (int column : new int[]{6001, 6002, 6005, 6006}) {
                rows.findViewWithTag(column).performClick();
                StandInScreens.waitFor(() -> "五粮液".equals(firstName(rows)));
                rows.findViewWithTag(column).performClick();
                StandInScreens.waitFor(() -> "平安银行".equals(firstName(rows)));
            }
        }
    }

    private static CharSequence firstName(View rows) {
        List<View> names = new ArrayList<>();
        collect(rows, IdRes.name_text, names);
        return names.isEmpty() ? null : ((UPAutoSizeTextView) names.get(0)).getText();
    }

    private static MarketTrendFragment find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof MarketTrendFragment && f.isVisible()) return (MarketTrendFragment) f;
            MarketTrendFragment child = find(f.getChildFragmentManager().getFragments());
            if (child != null) return child;
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, out);
            }
        }
    }

    /** The market, theme, NiuSan and block-change clients and the trade date manager live for the process with a test's application and address. */
    private static void resetClients() throws Exception {
        MarketClients.reset();
        for (String client : new String[]{"theme2.ThemeApi$ThemeClient", "stock.niusan.convert.NiuSanApi$NiuSanClient",
                "market.blockchange.BlockChangeRepository$ApiClient", "app.tradedate.TradeDateManager"}) {
            Field field = Class.forName(client).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
