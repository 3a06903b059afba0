package app.market.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fields.IndicatorFactory;
import app.index.IndexManager;
import app.market.data.StockData;
import app.res.IdRes;
import app.ui3.BottomDialogFragment;
import indicator.IndexHolder;
import indicator.IndicatorConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chart's indicator dialogs, as the stock page's trend tabs show them on a tap on a chart title
 * (a tap on a drawn region, so the dialogs are shown here with the same calls): each lists the
 * indicators the factory matches for the stock, from the bundled index definition and config
 * (assets index/*.json) as IndexManager loads them.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexSettingDialogTest {

    /** The page types of StockTrendTabs' minute and day K-line tabs, the config entries their panels read. */
    private static final int MINUTE_TAB = 1;
    private static final int DAY_KLINE_TAB = 3;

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

    @After
    public void clear() {
        IndexHolder.indicatorConfig = null;
        IndexHolder.indexConfig = null;
    }

    /** Loads the bundled assets (clearCache drops any cached copy and reads them in the background). */
    private void loadAssets() throws InterruptedException {
        IndexHolder.indicatorConfig = null;
        IndexHolder.indexConfig = null;
        IndexManager.getInstance(activity).clearCache();
        for (int i = 0; i < 500 && IndexHolder.indexConfig == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(IndexHolder.indexConfig);
    }

    /** The names of the listed rows, in order; the empty view is hidden. */
    private static void assertRows(View root, int listId, int emptyId, String... names) {
        ViewGroup list = root.findViewById(listId);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(IdRes.indexItemName)).getText().toString());
        }
        assertEquals(Arrays.asList(names), shown);
        assertEquals(View.GONE, root.findViewById(emptyId).getVisibility());
    }

    @Test
    public void subChartDialogIsTitledByPositionAndListsTheOptionalIndicators() throws Exception {
        loadAssets();
        IndicatorConfig.Indicator[] extra = IndicatorFactory.getMatchedOptionalIndicators(activity, stock, DAY_KLINE_TAB);
        IndexSettingDialog dialog = new IndexSettingDialog();
        dialog.setParams(DAY_KLINE_TAB, 1, 0, extra, false);
        View root = show(dialog);
        assertEquals("K线副图2设置", ((TextView) root.findViewById(IdRes.index_setting_title)).getText().toString());
        assertRows(root, IdRes.index_setting_list, IdRes.index_setting_empty,
                "VOL", "MACD", "KDJ", "RSI", "BIAS", "智能数据", "DDX", "DDY", "DDZ", "TCQD", "LTGZ");
    }

    /** On a phone a finger's swipe up on the sub-chart dialog brings its last row (LTGZ) whole into the window. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void subChartDialogScrollsToItsLastRowOnAPhone() throws Exception {
        loadAssets();
        IndexSettingDialog dialog = new IndexSettingDialog();
        dialog.setParams(DAY_KLINE_TAB, 0, 0, IndicatorFactory.getMatchedOptionalIndicators(activity, stock, DAY_KLINE_TAB), false);
        ViewGroup list = show(dialog).findViewById(IdRes.index_setting_list);
        View last = list.getChildAt(list.getChildCount() - 1);
        View window = dialog.getDialog().getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 1080, 1920);
            long t = android.os.SystemClock.uptimeMillis();
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 540, 1600, 0));
            for (int y = 1550; y >= 900; y -= 50) {
                window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1600 - y, android.view.MotionEvent.ACTION_MOVE, 540, y, 0));
            }
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 540, 900, 0));
        }
        assertEquals("LTGZ", ((TextView) last.findViewById(IdRes.indexItemName)).getText().toString());
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(last.getGlobalVisibleRect(shown) && shown.height() == last.getHeight() && last.getHeight() > 0);
    }

    @Test
    public void minuteMainChartDialogListsTheMatchedIndicators() throws Exception {
        loadAssets();
        IndicatorConfig.Indicator[] items = IndicatorFactory.getMatchedIndicators(activity, stock, MINUTE_TAB);
        IndexSettingsDialog dialog = new IndexSettingsDialog();
        dialog.setData(MINUTE_TAB, 0, items, false);
        View root = show(dialog);
        assertRows(root, IdRes.indexList, IdRes.indexEmpty, "传统模式", "乾坤模式");
    }

    @Test
    public void kLineMainChartDialogListsTheMatchedIndicators() throws Exception {
        loadAssets();
        IndicatorConfig.Indicator[] items = IndicatorFactory.getMatchedIndicators(activity, stock, DAY_KLINE_TAB);
        StockIndexSettingsDialog dialog = new StockIndexSettingsDialog();
        dialog.setData(stock, DAY_KLINE_TAB, 0, items, false);
        View root = show(dialog);
        assertRows(root, IdRes.stockIndexList, IdRes.stockIndexEmpty, "MA(均线)", "BOLL", "题材K线", "五星买卖点");
    }
}
