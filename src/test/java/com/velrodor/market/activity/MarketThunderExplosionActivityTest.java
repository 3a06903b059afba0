package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import app.res.IdRes;
import app.common.AppRouter;

/** The thunder lists open on the kind their link names; the "all" kind shows a row each stock with risk warnings (risks.csv), under its quoted name, with its price, change and market values, ordered by the header tapped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketThunderExplosionActivityTest {

    @Test
    public void linkOpensTheNamedKind() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        AppRouter.openRiskAlarm(RuntimeEnvironment.getApplication(), "sjbl");
        // openRiskAlarm only asks to start an activity; Robolectric records the intent rather than
        // launching it, so it is taken here and resolved through the package manager to prove the
        // manifest maps it to this screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketThunderExplosionActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MarketThunderExplosionActivity activity = Robolectric.buildActivity(MarketThunderExplosionActivity.class, intent).setup().get();
        // Runs the main-looper work posted during setup, so the tab chosen from the link's kind is
        // selected before the index is read.
        shadowOf(Looper.getMainLooper()).idle();
        UPFragmentTabHost tabHost = activity.findViewById(IdRes.thunder_explosion_tab_host);
        // The kind "sjbl" in the link selects the tab at index 3.
        assertEquals(3, tabHost.getSelectTabIndex());

        // The back button must finish the screen.
        activity.findViewById(IdRes.thunder_explosion_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allKindShowsTheStocksWithWarnings() throws Exception {
        AppRouter.openRiskAlarm(RuntimeEnvironment.getApplication(), "all");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketThunderExplosionActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Closing the StandInScreens destroys the started screen before the server stops, then
        // resets the clients again, so no request outlives the test.
        try (StandInScreens screens = new StandInScreens()) {
            MarketThunderExplosionActivity activity = screens.start(MarketThunderExplosionActivity.class, intent);
            // 万科A and 恒瑞医药 carry warnings.
            screens.assertShows(activity, "|000002|");
            screens.assertShows(activity, "|600276|");
            RecyclerView rows = ((UPFixedColumnView<?>) activity.findViewById(IdRes.listFixedColumn)).getListView();
            // The adapter holds exactly 2 rows, and after a phone-sized layout both are in sight,
            // so no other stock is listed and none is hidden by a zero-height list.
            assertEquals(2, rows.getAdapter().getItemCount());
            assertEquals(2, StandInScreens.shownRows(activity, rows));
            // 万科A's price (column 93) and change (94) of history.csv, the change as a percent.
            standin.StockFile.Stock vanke = screens.server().stocks.get(0, "000002");
            // bind makes a new holder and binds position 0 into it, so the cells reflect the
            // adapter's current data whatever the RecyclerView has laid out.
            android.view.View first = StandInScreens.bind(rows, 0);
            // Locale.US keeps "." as the decimal mark on any default locale; "%+.2f" forces a
            // sign, so a change of -1.5 shows as "-1.50%".
            assertEquals(String.format(java.util.Locale.US, "%.2f|%+.2f%%", vanke.price(), vanke.chg()),
                    ((UPAutoSizeTextView) first.findViewWithTag(93).findViewById(IdRes.columnValueView)).getText() + "|"
                            + ((UPAutoSizeTextView) first.findViewWithTag(94).findViewById(IdRes.columnValueView)).getText());
            // Its market values (columns 13, 14 and 10): its shares, worked back from its last volume and turnover, at its price; those shares (97).
            StandInScreens.waitFor(() -> !"0".equals(cell(StandInScreens.bind(rows, 0), 13)) && !"0".equals(cell(StandInScreens.bind(rows, 0), 97)));
            android.view.View row = StandInScreens.bind(rows, 0);
            // The three value columns show one and the same figure.
            assertEquals("353.80亿|353.80亿|353.80亿|43.79亿", cell(row, 13) + "|" + cell(row, 14) + "|" + cell(row, 10) + "|" + cell(row, 97));
            // Its tradable shares' (97: 恒瑞医药 57.01亿) and warnings' count (113: 万科A 2) headers, each tapped twice, order the rows down, then up.
            app.market.MlistPages.tapHeader(activity.getWindow().getDecorView(), 97);
            StandInScreens.waitFor(() -> "57.01亿".equals(cell(StandInScreens.bind(rows, 0), 97)));
            app.market.MlistPages.tapHeader(activity.getWindow().getDecorView(), 97);
            StandInScreens.waitFor(() -> "43.79亿".equals(cell(StandInScreens.bind(rows, 0), 97)));
            app.market.MlistPages.tapHeader(activity.getWindow().getDecorView(), 113);
            StandInScreens.waitFor(() -> "2".equals(cell(StandInScreens.bind(rows, 0), 113)));
            app.market.MlistPages.tapHeader(activity.getWindow().getDecorView(), 113);
            StandInScreens.waitFor(() -> "1".equals(cell(StandInScreens.bind(rows, 0), 113)));
        }
    }

    /**
     * Finds the cell whose tag is the column number, then its value view; String.valueOf gives
     * "null" for null text, and a missing tag throws NullPointerException.
     */
    private static String cell(android.view.View row, int column) {
        return String.valueOf(((UPAutoSizeTextView) row.findViewWithTag(column).findViewById(IdRes.columnValueView)).getText());
    }
}
