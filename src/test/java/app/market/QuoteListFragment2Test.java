package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.MainActivity;
import com.velrodor.MainTabHost;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.StandInScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.R;
import app.ui3.SchemeUrlHandler;
import market.ui.HostFragment;
import market.ui.StockGridFragment;

/**
 * The catch tab's short-term theme page (题材短线) lists its first rank (category 1) in a QuoteListFragment2: a row's
 * concept column (47) shows the stock's industry block (blocks.csv, as the reply's field 63 carries it) and its tap
 * opens the block dialog (HostFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteListFragment2Test {

    /** The catch tab's short-term theme page, opened as the program opens it (the tab needs feature 15's right: an installed package, which the test holds). */
    private static QuoteListFragment2 shortTermPage(StandInScreens screens) {
        StandInScreens.holdFeature15Right();
        SchemeUrlHandler.openUrl(RuntimeEnvironment.getApplication(), "velrodor://catch/main");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = screens.start(MainActivity.class, intent);
        ((MainTabHost) main.findViewById(com.velrodor.teach.R.id.main_tab)).getTabView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MarketTab.tap(main.getWindow().getDecorView(), "题材短线");
        StandInScreens.waitFor(() -> MarketTab.shown(main.getSupportFragmentManager().getFragments(), QuoteListFragment2.class) != null);
        return MarketTab.shown(main.getSupportFragmentManager().getFragments(), QuoteListFragment2.class);
    }

    @Test
    public void conceptColumnShowsTheIndustryAndOpensItsDialog() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            QuoteListFragment2 page = shortTermPage(screens);
            MainActivity main = (MainActivity) page.getActivity();
            // 浦发银行's row: its theme column (48) 股份制银行, its concept column its industry block 银行.
            MarketTab.assertShows(main, page, "|浦发银行|600000|6.87|+0.59%|股份制银行|银行|");
            UPAutoSizeTextView concept = row(page, "600000").findViewWithTag(47).findViewById(R.id.item_click_text);
            assertEquals("银行", concept.getText());
            concept.performClick();
            page.getChildFragmentManager().executePendingTransactions();
            assertTrue(page.getChildFragmentManager().findFragmentByTag("GarlaZoList") instanceof HostFragment);
        }
    }

    /**
     * The concept cell's dialog titles its stock grid with the grid's page name, and each plate cell (48dp: name over
     * change) shows its change whole, laid out on a phone, once the quotes have come; its top row is the stock's area
     * block and its bottom row its industry block (categories.csv's 23 and 22).
     */
    @Test
    public void conceptDialogShowsEachCellsChangeWhole() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            // the grid asks its plates through the data centre, which keeps an earlier test's application
            app.quote.QuoteClients.reset();
            QuoteListFragment2 page = shortTermPage(screens);
            MarketTab.assertShows(page.getActivity(), page, "|浦发银行|600000|6.87|+0.59%|股份制银行|银行|");
            row(page, "600000").findViewWithTag(47).findViewById(R.id.item_click_text).performClick();
            page.getChildFragmentManager().executePendingTransactions();
            HostFragment dialog = (HostFragment) page.getChildFragmentManager().findFragmentByTag("GarlaZoList");
            StockGridFragment grid = (StockGridFragment) dialog.getChildFragmentManager().findFragmentById(R.id.dialogContent);
            assertEquals(grid.getPageNameFor(page.getActivity()), ((TextView) dialog.getView().findViewById(R.id.dialogTitle)).getText().toString());
            ViewGroup list = grid.getView().findViewById(R.id.stock_grid_list);
            StandInScreens.waitFor(() -> list.getChildCount() > 0 && !"--".equals(((TextView) list.getChildAt(0).findViewById(R.id.stock_grid_item_change)).getText().toString()));
            View root = grid.getView();
            assertEquals("上海板块", ((UPAutoSizeTextView) root.findViewById(R.id.stock_grid_top).findViewById(R.id.stock_grid_item_name)).getText());
            assertEquals("银行", ((UPAutoSizeTextView) root.findViewById(R.id.stock_grid_bottom).findViewById(R.id.stock_grid_item_name)).getText());
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            java.util.List<View> rows = new java.util.ArrayList<>(java.util.Arrays.asList(root.findViewById(R.id.stock_grid_top), root.findViewById(R.id.stock_grid_bottom)));
            for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
            for (View row : rows) {
                TextView change = row.findViewById(R.id.stock_grid_item_change);
                assertTrue(change.getText() + ": " + change.getHeight() + " px of " + change.getLayout().getHeight(), change.getHeight() >= change.getLayout().getHeight() && change.getBottom() <= row.getHeight());
            }
        }
    }

    /**
     * The page opens by the change, the highest first (its default header), and a tap on the price header orders it by the price;
     * its market value column (14) shows the circulating market value, as the watch list's twin column.
     */
    @Test
    public void rowsFollowTheSortHeader() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            QuoteListFragment2 page = shortTermPage(screens);
            UPFixedColumnView<?> table = page.getView().findViewById(R.id.rank_fixed_column_view);
            StandInScreens.waitFor(() -> MlistPages.rowNames(table, R.id.stock_name).startsWith("|五粮液|中芯国际|平安银行|美的集团|浦发银行|工商银行|"));
            // 平安银行: stockBaseInfo's tradable shares at its price, 281.09亿.
            StandInScreens.waitFor(() -> "281.09亿".equals(String.valueOf(((UPAutoSizeTextView) row(page, "000001").findViewWithTag(14).findViewById(R.id.item_text)).getText())));
            MlistPages.tapHeader(page.getView(), 2);
            StandInScreens.waitFor(() -> MlistPages.rowNames(table, R.id.stock_name).startsWith("|贵州茅台|比亚迪|五粮液|宁德时代|中芯国际|美的集团|"));
        }
    }

    /** The shown row of the page's list that holds the stock's code. */
    private static View row(QuoteListFragment2 page, String code) {
        RecyclerView list = ((UPFixedColumnView<?>) page.getView().findViewById(R.id.rank_fixed_column_view)).getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView codeView = list.getChildAt(i).findViewById(R.id.stock_code);
            if (codeView != null && code.contentEquals(codeView.getText())) return list.getChildAt(i);
        }
        return null;
    }
}
