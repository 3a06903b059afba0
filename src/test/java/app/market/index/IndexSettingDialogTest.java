package app.market.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fields.IndicatorFactory;
import app.market.data.StockData;
import app.res.IdRes;
import app.ui3.BottomDialogFragment;
import indicator.Capability;
import indicator.IndicatorConfig;

/**
 * The chart's indicator dialogs, as the stock page's trend tabs show them on a tap on a chart title
 * (a tap on a drawn region, so the dialogs are shown here with the same calls): each lists the
 * indicators the factory matches for the stock.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexSettingDialogTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final StockData stock = stock();

    private static StockData stock() {
        StockData stock = new StockData(1, "600000");
        stock.category = 1;
        return stock;
    }

    private View show(BottomDialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), "index_list_dialog");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getView();
    }

    /** One row per indicator; with none (no indicator config is loaded here) the empty view shows instead. */
    private static void assertRows(int count, View root, int listId, int emptyId) {
        assertEquals(count, ((ViewGroup) root.findViewById(listId)).getChildCount());
        assertEquals(count == 0 ? View.VISIBLE : View.GONE, root.findViewById(emptyId).getVisibility());
    }

    @Test
    public void subChartDialogIsTitledByPositionAndListsTheOptionalIndicators() {
        IndicatorConfig.Indicator[] extra = IndicatorFactory.getMatchedOptionalIndicators(activity, stock, Capability.KLINE_DAY);
        IndexSettingDialog dialog = new IndexSettingDialog();
        dialog.setParams(Capability.KLINE_DAY, 1, 0, extra, false);
        View root = show(dialog);
        assertEquals("K线副图2设置", ((TextView) root.findViewById(IdRes.index_setting_title)).getText().toString());
        assertRows(extra.length, root, IdRes.index_setting_list, IdRes.index_setting_empty);
    }

    @Test
    public void minuteMainChartDialogListsTheMatchedIndicators() {
        IndicatorConfig.Indicator[] items = IndicatorFactory.getMatchedIndicators(activity, stock, Capability.TREND_DAY);
        IndexSettingsDialog dialog = new IndexSettingsDialog();
        dialog.setData(Capability.TREND_DAY, 0, items, false);
        View root = show(dialog);
        assertRows(items.length, root, IdRes.indexList, IdRes.indexEmpty);
    }

    @Test
    public void kLineMainChartDialogListsTheMatchedIndicators() {
        IndicatorConfig.Indicator[] items = IndicatorFactory.getMatchedIndicators(activity, stock, Capability.KLINE_DAY);
        StockIndexSettingsDialog dialog = new StockIndexSettingsDialog();
        dialog.setData(stock, Capability.KLINE_DAY, 0, items, false);
        View root = show(dialog);
        assertRows(items.length, root, IdRes.stockIndexList, IdRes.stockIndexEmpty);
    }
}
