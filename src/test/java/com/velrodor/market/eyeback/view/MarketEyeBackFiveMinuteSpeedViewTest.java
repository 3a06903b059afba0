package com.velrodor.market.eyeback.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView2;
import com.velrodor.market.activity.MarketEyeBackActivity;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.sdk.market.internal.MarketClients;

import app.common.AppRouter;
import app.res.IdRes;
import app.ui3.SchemeUrlHandler;
import app.taf.DeviceInfo;
import standin.TafStandInServer;
import res.R;

/** The eye screen, opened by its link, loads its rise-speed card when it comes to the front: the top five ranked stocks, named from their quotes, the first (五粮液, the fastest of its last five minutes) priced to its quote's two decimals, with its rise speed (column 5) and volume ratio (column 17). */
@RunWith(RobolectricTestRunner.class)
public class MarketEyeBackFiveMinuteSpeedViewTest {

    @After
    public void tearDown() throws Exception {
        MarketClients.reset();
    }

    @Test
    public void showsTheTopFiveStocksWithTheirQuoteNames() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            SchemeUrlHandler.openUrl(RuntimeEnvironment.getApplication(), "velrodor://eyeback/main");
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MarketEyeBackActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            MarketEyeBackActivity activity = Robolectric.buildActivity(MarketEyeBackActivity.class, intent).setup().get();
            View card = activity.findViewById(R.id.quick_sell);
            UPFixedColumnView2<?> table = card.findViewById(IdRes.speed_table);
            for (int i = 0; i < 1000 && !(table.getItemCount() > 0 && !"--".equals(name(card)) && !"-".equals(price(table))); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(5, table.getItemCount());
            assertNotEquals("--", name(card));
            // The last close of history.csv, as the stand-in's quote answers it.
            assertEquals("180.62", price(table));
            // 180.62 against 170.50 five minutes before in minutes.csv
            assertEquals("5.94%", cell(table, 5));
            assertEquals(String.format(java.util.Locale.US, "%.2f", server.stocks.get(0, "000858").liangBi()), cell(table, 17));
            assertEquals(View.GONE, card.findViewById(IdRes.speed_loading_view).getVisibility());
        } finally {
            server.stop();
        }
    }

    /**
     * Opened by the debug screen's link and sorted by price, the card's rows again carry their details, the new row 600519 too:
     * its limit-up reason (column 91) is the drive of its theme 白酒 in themes.csv, though the detail request sends back what the
     * rows already hold.
     */
    @Test
    public void sortedRowsKeepTheirReasons() throws Exception {
        AppRouter.openEyeback(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try (StandInScreens screens = new StandInScreens()) {
            MarketEyeBackActivity activity = screens.start(MarketEyeBackActivity.class, intent);
            UPFixedColumnView2<?> table = activity.findViewById(R.id.quick_sell).findViewById(IdRes.speed_table);
            StandInScreens.waitFor(() -> reasons(table).startsWith("000858 白酒龙头放量 提价预期升温|"));
            table.findViewById(R.id.fixed_column_header).findViewWithTag(2).performClick();
            StandInScreens.waitFor(() -> reasons(table).contains("600519 白酒龙头放量 提价预期升温|"));
        }
    }

    /** Sorted by price while the rank list cannot be fetched, the card shows the rows it holds again instead of loading on. */
    @Test
    public void aFailedSortShowsTheRowsAgain() throws Exception {
        AppRouter.openEyeback(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try (StandInScreens screens = new StandInScreens()) {
            View card = screens.start(MarketEyeBackActivity.class, intent).findViewById(R.id.quick_sell);
            UPFixedColumnView2<?> table = card.findViewById(IdRes.speed_table);
            StandInScreens.waitFor(() -> table.getItemCount() == 5);
            screens.failing("stockExtRank");
            table.findViewById(R.id.fixed_column_header).findViewWithTag(2).performClick();
            StandInScreens.waitFor(() -> card.findViewById(IdRes.speed_loading_view).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, table.getVisibility());
        }
    }

    /** Each row's code and limit-up reason. */
    private static String reasons(UPFixedColumnView2<?> table) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < table.getListView().getChildCount(); i++) {
            View row = table.getListView().getChildAt(i);
            View reason = row.findViewWithTag(91);
            sb.append(((TextView) row.findViewById(IdRes.stock_code)).getText()).append(' ')
                    .append(reason == null ? "" : ((TextView) reason.findViewById(IdRes.list_text)).getText()).append('|');
        }
        return sb.toString();
    }

    /** The first row's price column (2). */
    private static String price(UPFixedColumnView2<?> table) {
        return cell(table, 2);
    }

    /** The first row's cell of the column. */
    private static String cell(UPFixedColumnView2<?> table, int column) {
        View cell = table.getListView().findViewWithTag(column);
        UPAutoSizeTextView price = cell == null ? null : cell.findViewById(IdRes.column_value);
        return price == null ? "-" : price.getText();
    }

    private static String name(View card) {
        UPAutoSizeTextView name = card.findViewById(IdRes.stock_name);
        return name == null ? "--" : name.getText();
    }
}
