package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.common.AppRouter;
import app.fields.FieldRegistry;
import app.res.IdRes;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.MarketListActivity;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.sdk.market.internal.MarketClients;
import org.robolectric.RuntimeEnvironment;
import standin.StockFile;

/**
 * A rise/fall list of the market home (list type 1, column group 24): its columns come from the
 * group's visible fields and the header's edit button opens the column editor for that group. The
 * volume-ratio list (the market-list link's lb) shows each stock's volume ratio in its column 17 and
 * its rise speed (the quote's fraction, to two digits) in its column 5, its main net inflow and its share of the
 * amount in its columns 7 and 8 (money_flow.csv's last day: super and big orders in less out, -39.98亿, -7.22%),
 * which order its rows, down, then up, as their headers are tapped twice.
 */
@RunWith(RobolectricTestRunner.class)
public class StockListFragment8Test {

    @After
    public void tearDown() throws Exception {
        MarketClients.reset();
    }

    @Test
    public void columnsFollowTheGroupAndTheEditButtonOpensItsEditor() {
        StockListFragment8 page = StockListFragment8.newInstance(1, 1);
        FragmentActivity activity = MlistPages.host(page, false);

        int[] fields = FieldRegistry.getVisibleFields(activity, 24);
        List<String> titles = MlistPages.headerTitles(page.getView());
        assertEquals(fields.length, titles.size());
        assertEquals(FieldRegistry.getFieldLabel(activity, 24, fields[0]), titles.get(0));

        page.getView().findViewById(IdRes.va).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.velrodor.market.activity.MarketTitleEditActivity", intent.getComponent().getClassName());
        assertEquals(24, intent.getIntExtra("type", 0));
    }

    /** Recreated by the system (as after a rotation), the list of type 2 keeps its column group 25. */
    @Test
    public void recreatedListKeepsItsColumnGroup() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller =
                org.robolectric.Robolectric.buildActivity(FragmentActivity.class).create().start();
        try {
            controller.get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, StockListFragment8.newInstance(1, 2)).commitNow();
            controller.recreate();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            FragmentActivity activity = controller.get();
            StockListFragment8 page = (StockListFragment8) activity.getSupportFragmentManager().getFragments().get(0);

            int[] fields = FieldRegistry.getVisibleFields(activity, 25);
            List<String> titles = MlistPages.headerTitles(page.getView());
            List<String> labels = new java.util.ArrayList<>();
            for (int field : fields) {
                labels.add(FieldRegistry.getFieldLabel(activity, 25, field));
            }
            assertEquals(labels, titles);
        } finally {
            controller.pause().stop().destroy();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** The list the concept link opens shows each stock's total and tradable shares (columns 40 and 97; stockBaseInfo's, worked back from its last volume and turnover). */
    @Test
    public void conceptListShowsEachStocksShares() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            Intent intent = app.ui3.SchemeUrlHandler.buildIntent(RuntimeEnvironment.getApplication(), "velrodor://market/list?type=concept");
            assertEquals(MarketListActivity.class.getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            MarketListActivity activity = screens.start(MarketListActivity.class, intent);
            RecyclerView rows = ((UPFixedColumnView<?>) activity.findViewById(IdRes.Bn)).getListView();
            // 万科A: 43.79亿 shares (its market value 353.80亿 at 8.08).
            StandInScreens.waitFor(() -> "43.79亿|43.79亿".equals(cells(rows, "万科A", 40, 97)));
        }
    }

    /** The texts of the columns in the shown row of the stock named, "|"-joined ("" when none shows it). */
    private static String cells(RecyclerView rows, String name, int... columns) {
        StandInScreens.row(rows, name);
        for (int r = 0; r < rows.getChildCount(); r++) {
            View row = rows.getChildAt(r);
            if (name.equals(String.valueOf(((UPAutoSizeTextView) row.findViewById(IdRes.qh)).getText()))) {
                StringBuilder texts = new StringBuilder();
                for (int column : columns) {
                    texts.append(texts.length() > 0 ? "|" : "").append(((UPAutoSizeTextView) row.findViewWithTag(column).findViewById(IdRes.W3)).getText());
                }
                return texts.toString();
            }
        }
        return "";
    }

    /** Signed in, a row's theme column (48) shows its first theme of themes.csv and opens the theme's rank dialog; its drive column (66) lists its themes and opens their list. */
    @Test
    public void volumeRatioListShowsEachStocksVolumeRatio() throws Exception {
        user.UserManager.login(RuntimeEnvironment.getApplication(), "13800003333", "secret", null);
        try (StandInScreens screens = new StandInScreens()) {
            AppRouter.openMarketList(RuntimeEnvironment.getApplication(), "all", "lb");
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MarketListActivity.class.getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            MarketListActivity activity = screens.start(MarketListActivity.class, intent);
            StockFile.Stock stock = screens.server().stocks.get(1, "600519");
            String ratio = String.format("%.2f", stock.liangBi());
            // its last minute price against the one five minutes before in minutes.csv: -0.90%
            String speed = String.format(java.util.Locale.US, "%.2f%%", stock.upSpeed);
            StandInScreens.waitFor(() -> {
                RecyclerView rows = ((UPFixedColumnView<?>) activity.findViewById(IdRes.Bn)).getListView();
                rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 1080, 1920);
                for (int r = 0; r < rows.getChildCount(); r++) {
                    View row = rows.getChildAt(r);
                    if (stock.name.equals(String.valueOf(((UPAutoSizeTextView) row.findViewById(IdRes.qh)).getText()))
                            && ratio.equals(String.valueOf(((UPAutoSizeTextView) row.findViewWithTag(17).findViewById(IdRes.W3)).getText()))
                            && speed.equals(String.valueOf(((UPAutoSizeTextView) row.findViewWithTag(5).findViewById(IdRes.W3)).getText()))
                            && "-39.98亿".equals(String.valueOf(((UPAutoSizeTextView) row.findViewWithTag(7).findViewById(IdRes.W3)).getText()))
                            && "-7.22%".equals(String.valueOf(((UPAutoSizeTextView) row.findViewWithTag(8).findViewById(IdRes.W3)).getText()))) {
                        return true;
                    }
                }
                return false;
            });
            // The main net inflow (7) and its ratio (8), each header tapped twice: down, then up.
            StockListFragment8 page = MarketTab.shown(activity.getSupportFragmentManager().getFragments(), StockListFragment8.class);
            UPFixedColumnView<?> table = activity.findViewById(IdRes.Bn);
            MlistPages.tapHeader(page.getView(), 7);
            StandInScreens.waitFor(() -> MlistPages.rowNames(table, IdRes.qh).startsWith("|五粮液|浦发银行|平安银行|"));
            MlistPages.tapHeader(page.getView(), 7);
            StandInScreens.waitFor(() -> MlistPages.rowNames(table, IdRes.qh).startsWith("|贵州茅台|宁德时代|中国平安|"));
            MlistPages.tapHeader(page.getView(), 8);
            StandInScreens.waitFor(() -> MlistPages.rowNames(table, IdRes.qh).startsWith("|五粮液|平安银行|浦发银行|"));
            MlistPages.tapHeader(page.getView(), 8);
            StandInScreens.waitFor(() -> MlistPages.rowNames(table, IdRes.qh).startsWith("|宁德时代|万科A|招商银行|"));
            View row = null;
            RecyclerView rows = ((UPFixedColumnView<?>) activity.findViewById(IdRes.Bn)).getListView();
            for (int r = 0; r < rows.getChildCount(); r++) {
                if (stock.name.equals(String.valueOf(((UPAutoSizeTextView) rows.getChildAt(r).findViewById(IdRes.qh)).getText()))) row = rows.getChildAt(r);
            }
            UPAutoSizeTextView theme = row.findViewWithTag(48).findViewById(IdRes.xn);
            android.widget.TextView themes = row.findViewWithTag(66).findViewById(IdRes.L8);
            assertEquals("白酒", String.valueOf(theme.getText()));
            assertEquals("白酒,大消费", themes.getText().toString());
            androidx.fragment.app.FragmentManager dialogs = MarketTab.shown(activity.getSupportFragmentManager().getFragments(), StockListFragment8.class).getChildFragmentManager();
            theme.performClick();
            themes.performClick();
            dialogs.executePendingTransactions();
            assertTrue(dialogs.getFragments().get(0) instanceof app.market.theme.ThemeRankDialog);
            assertTrue(dialogs.getFragments().get(1) instanceof app.market.theme.StockListDialog);
        } finally {
            user.UserManager.logout(RuntimeEnvironment.getApplication(), null);
        }
    }
}
