/*
 * Both tests reach MarketMoneyFlowActivity through AppRouter.openFundFlow: the intent it starts is
 * taken from the application's shadow and used to build the activity, so the route and its extras
 * are what the screen receives. The second test also points DeviceInfo at a TafStandInServer,
 * resets MarketClients before and after, polls until the industry rank has rows, then measures and
 * lays out the window so rows exist as child views. Single cells are read through cell(), by
 * column tag.
 */
package com.velrodor.market.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.os.Looper;

import app.market.StockRankFragment;
import app.taf.DeviceInfo;
import com.velrodor.common.widget.FragmentTabAdapter;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

import app.common.AppRouter;
import app.res.IdRes;

/**
 * The fund-flow route opens the money-flow screen on the asked tab; the plate tabs offer the
 * plate filter, which opens the plate picker; the industry tab lists the industry blocks' flows, each column's
 * figure as the money-flow rank gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketMoneyFlowActivityTest {

    /**
     * Needs no server: it checks the route, the selected tab, the filter button and the back
     * button.
     */
    @Test
    public void routeOpensAskedTabAndFilterOpensPlatePicker() {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openFundFlow(app, "industry");
        // The route is started from the application, so the intent is read from the application's
        // shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketMoneyFlowActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        MarketMoneyFlowActivity activity = Robolectric.buildActivity(MarketMoneyFlowActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(IdRes.market_money_vp);
        // The "industry" route opens the pager on item 2.
        assertEquals(2, pager.getCurrentItem());
        View filter = activity.findViewById(IdRes.title_right);
        assertEquals(View.VISIBLE, filter.getVisibility());

        filter.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The filter opens MarketMoneyFlowBlockActivity and passes the current plate type as
        // "type".
        assertEquals(MarketMoneyFlowBlockActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("industry", picker.getStringExtra("type"));

        activity.findViewById(IdRes.title_back).performClick();
        // Back only finishes the activity; isFinishing is true right after the click.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void industryTabListsTheIndustryBlocks() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            DeviceInfo.setManualAddress(app, server.url());
            // Reset before the screen is built and again in finally, so the test starts and ends
            // with the same client state.
            MarketClients.reset();
            AppRouter.openFundFlow(app, "industry");
            MarketMoneyFlowActivity activity = Robolectric.buildActivity(MarketMoneyFlowActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ViewPager pager = activity.findViewById(IdRes.market_money_vp);
            // The fragment of the pager's current item, which the route set to the industry tab.
            StockRankFragment industry = (StockRankFragment) ((FragmentTabAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
            UPFixedColumnView<?> rows = null;
            // Polls up to 1000 times, 10 ms apart, until the rank view has rows; getView() stays
            // null until the fragment has made its view.
            for (int i = 0; i < 1000 && (rows == null || rows.getItemCount() == 0); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                rows = industry.getView() != null ? industry.getView().findViewById(IdRes.Bn) : null;
            }
            assertEquals(2, rows.getItemCount());

            // 银行 (880471): its block quote (its members' equal-weighted index, as stockHq quotes it) and the sum of its
            // members' flows in money_flow.csv: price, the day's main inflow and its share of the amount, the 10 days' main inflow
            View root = activity.getWindow().getDecorView();
            // Rows become child views only after measure and layout, here at 1080 by 1920 pixels.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            View bank = null;
            // Scans the laid-out rows for the one whose code cell reads 880471; if none matches,
            // bank stays null and cell() throws.
            for (int i = 0; i < rows.getListView().getChildCount(); i++) {
                View row = rows.getListView().getChildAt(i);
                TextView code = row.findViewById(IdRes.B7);
                if (code != null && "880471".contentEquals(code.getText())) {
                    bank = row;
                }
            }
            // Columns are addressed by their integer view tags: 2, 7, 8 and 83.
            assertEquals("52.67", cell(bank, 2));
            assertEquals("1029.20万", cell(bank, 7));
            assertEquals("+1.08%", cell(bank, 8));
            assertEquals("2.08亿", cell(bank, 83));
            // the change column's own cell: the day's change, inside the row
            View change = bank.findViewWithTag(4).findViewById(IdRes.Tf);
            assertEquals("+0.11%", ((UPAutoSizeTextView) change).getText());
            // The cell's bottom, offset by its parent's top, must not pass the row's height, so
            // the figure is drawn inside the row.
            assertTrue(((View) change.getParent()).getTop() + change.getBottom() <= bank.getHeight());
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }

    /** The text of a rank row's column. */
    private static String cell(View row, int column) {
        // Finds the view tagged with the column number, then the UPAutoSizeTextView with id W3
        // inside it.
        return ((UPAutoSizeTextView) row.findViewWithTag(column).findViewById(IdRes.W3)).getText();
    }
}
