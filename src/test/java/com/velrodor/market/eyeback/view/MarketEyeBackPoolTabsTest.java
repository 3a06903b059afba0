package com.velrodor.market.eyeback.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPSimpleTabHost;
import com.velrodor.common.widget.fixedview.UPFixedColumnView2;
import com.velrodor.market.activity.MarketEyeBackActivity;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.sdk.market.internal.MarketClients;

import app.res.IdRes;
import app.ui3.SchemeUrlHandler;
import app.taf.DeviceInfo;
import standin.StockFile;
import standin.TafStandInServer;

/**
 * The eye screen's pool card and its four tabs (first board 250SBGC, nine-yang JYSG, pullback HCQW,
 * dragon JLCH): a tab shows its page, whose pool rows load with the screen and take their names
 * from the detail answer. The first board is shown first. The screen is opened by its link.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketEyeBackPoolTabsTest {

    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        MarketClients.reset();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        MarketClients.reset();
    }

    /** Its rise speed column (5) shows the first row's rise speed (stocks.csv) as a percent. */
    @Test
    public void firstBoardTabListsThePoolNamedFromTheDetails() throws Exception {
        View page = poolTabListsNamedRows(-1, IdRes.eye_back_pool_first_board, IdRes.column_view);
        assertCell(page, IdRes.column_view, 5, IdRes.cell_value, percent(firstRow(page).upSpeed));
    }

    /**
     * Its amplitude column (12) shows the first row's last-day range over the close before as a percent, its rise-speed column (5) its rise speed;
     * its holders column (117) the first row's (浦发银行's) holder in niusan.csv's latest report, which opens the holders' dialog.
     */
    @Test
    public void nineYangTabListsThePoolNamedFromTheDetails() throws Exception {
        View page = poolTabListsNamedRows(1, IdRes.eye_back_pool_nine_yang, IdRes.jysg_list_view);
        StockFile.Stock first = firstRow(page);
        assertCell(page, IdRes.jysg_list_view, 12, IdRes.item_value, percent((float) ((first.last().high - first.last().low) / first.preClose() * 100)));
        assertCell(page, IdRes.jysg_list_view, 5, IdRes.item_value, percent(first.upSpeed));
        android.widget.TextView holders = ((UPFixedColumnView2<?>) page.findViewById(IdRes.jysg_list_view)).getListView().findViewWithTag(117).findViewById(IdRes.item_text);
        StandInScreens.waitFor(() -> "王先生".contentEquals(holders.getText()));
        holders.performClick();
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) page.getContext()).getSupportFragmentManager();
        fm.executePendingTransactions();
        assertEquals(app.market.theme.NameProgressDialog.class, fm.getFragments().get(fm.getFragments().size() - 1).getClass());
    }

    /** Sorted again while the rank list cannot be fetched, the nine-yang page shows the rows it holds instead of loading on. */
    @Test
    public void nineYangTabShowsItsRowsAgainWhenASortFails() throws Exception {
        View page = poolTabListsNamedRows(1, IdRes.eye_back_pool_nine_yang, IdRes.jysg_list_view);
        server.register("stockExtRank", (request, response) -> {
            throw new java.io.IOException("no network");
        });
        page.findViewById(IdRes.jysg_list_view).findViewById(res.R.id.fixed_column_header).findViewWithTag(12).performClick();
        StandInScreens.waitFor(() -> page.findViewById(IdRes.jysg_loading_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, page.findViewById(IdRes.jysg_list_view).getVisibility());
    }

    /** Its turnover column (12) shows the first row's turnover (stocks.csv) as a percent. */
    @Test
    public void pullbackTabListsThePoolNamedFromTheDetails() throws Exception {
        View page = poolTabListsNamedRows(2, IdRes.eye_back_pool_pullback, IdRes.market_eyeback_list);
        assertCell(page, IdRes.market_eyeback_list, 12, IdRes.column_text, percent(firstRow(page).turnover));
    }

    /**
     * Its first row (浦发银行) is priced to its quote's two decimals: the last close of history.csv, and its change
     * the last day's against the day before (6.83 to 6.87); its turnover (column 12) is stocks.csv's, as a percent.
     */
    @Test
    public void dragonTabListsThePoolNamedFromTheDetails() throws Exception {
        View page = poolTabListsNamedRows(3, IdRes.eye_back_pool_dragon, IdRes.fixed_column_view);
        UPFixedColumnView2<?> table = page.findViewById(IdRes.fixed_column_view);
        StandInScreens.waitFor(() -> "6.87".equals(((UPAutoSizeTextView) table.getListView().findViewWithTag(2).findViewById(IdRes.cell_value)).getText()));
        assertEquals("+0.59%", ((UPAutoSizeTextView) table.getListView().findViewWithTag(4).findViewById(IdRes.cell_value)).getText().toString());
        assertCell(page, IdRes.fixed_column_view, 12, IdRes.cell_value, percent(firstRow(page).turnover));
    }

    private static String percent(double value) {
        return String.format(Locale.US, "%.2f%%", value);
    }

    /** The stand-in's stock of the page's first row, by its name. */
    private StockFile.Stock firstRow(View page) {
        for (StockFile.Stock s : server.stocks.stocks) {
            if (s.name.equals(name(page))) return s;
        }
        throw new AssertionError(name(page));
    }

    /** Waits for the first row's cell of the column to show the text. */
    private static void assertCell(View page, int listId, int column, int valueId, String text) {
        UPFixedColumnView2<?> table = page.findViewById(listId);
        StandInScreens.waitFor(() -> text.equals(((UPAutoSizeTextView) table.getListView().findViewWithTag(column).findViewById(valueId)).getText()));
    }

    /** Selects the tab (none for the one shown first) and waits for its page's named rows. */
    private static View poolTabListsNamedRows(int tab, int pageId, int listId) throws Exception {
        SchemeUrlHandler.openUrl(RuntimeEnvironment.getApplication(), "velrodor://eyeback/main");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketEyeBackActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MarketEyeBackActivity activity = Robolectric.buildActivity(MarketEyeBackActivity.class, intent).setup().get();
        View pool = activity.findViewById(res.R.id.infoflow);
        View page = pool.findViewById(pageId);
        if (tab >= 0) {
            assertEquals(View.GONE, page.getVisibility());
            ((UPSimpleTabHost) pool.findViewById(IdRes.eye_back_pool_tab_host)).setCurrentTab(tab);
        }
        assertEquals(View.VISIBLE, page.getVisibility());

        UPFixedColumnView2<?> table = page.findViewById(listId);
        for (int i = 0; i < 1000 && (table.getItemCount() == 0 || "--".equals(name(page))); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, table.getItemCount());
        assertNotEquals("--", name(page));
        return page;
    }

    private static String name(View page) {
        UPAutoSizeTextView name = page.findViewById(IdRes.stock_name);
        return name == null ? "--" : name.getText();
    }
}
