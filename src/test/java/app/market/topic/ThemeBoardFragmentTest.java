package app.market.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.market.view.MarketFragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.StockListFragment2;
import app.res.IdRes;
import app.taf.DeviceInfo;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import com.velrodor.market.activity.MarketBlockActivity;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

/**
 * The theme board: five stock-list tabs (hot, all, concept, industry, region). A route's tab key
 * picks the tab. The host is started but not resumed, so no list is requested. Opened by the block link
 * with the stand-in, a block row shows its leading stock and that stock's change.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeBoardFragmentTest {

    @Test
    public void aRoutedTabKeyOpensThatTab() {
        ThemeBoardFragment.setPendingTab("industry");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        ThemeBoardFragment fragment = new ThemeBoardFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        MarketFragmentTabHost tabs = fragment.getView().findViewById(IdRes.theme_board_tab_host);
        assertEquals(5, tabs.getTabCount());
        assertEquals(3, tabs.getCurrentTab());
        Fragment shown = fragment.getChildFragmentManager().findFragmentById(IdRes.theme_board_frame_layout);
        assertTrue(shown instanceof StockListFragment2);
        assertTrue(((BaseFragment) shown).isPageNameEquals("industry"));

    }

    @Test
    public void blockRowsShowTheirLeadingStock() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            MarketBlockActivity activity = Robolectric.buildActivity(MarketBlockActivity.class,
                    SchemeUrlHandler.buildIntent(RuntimeEnvironment.getApplication(), "velrodor://market/block?type=all")).setup().get();
            StandInScreens.waitFor(() -> activity.findViewById(app.res.R.id.up_stock_limit_sales_num_stock) != null
                    && !"-".equals(((UPAutoSizeTextView) activity.findViewById(app.res.R.id.up_stock_limit_sales_num_stock)).getText()));
            // The first row, 白酒 (+4.25%, the day's highest block), is led by 五粮液 at its limit: the LYB reply's leading stock.
            assertEquals("五粮液", ((UPAutoSizeTextView) activity.findViewById(app.res.R.id.up_stock_limit_sales_num_stock)).getText());
            assertEquals("+10.00%", ((TextView) activity.findViewById(app.res.R.id.up_stock_limit_sales_num_value)).getText().toString());
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }

    /** 全部板块 (the all tab the block lists' 更多 opens) lists each block of blocks.csv once: no theme of the same name beside it. */
    @Test
    public void theAllTabListsEachBlockOnce() throws Exception {
        assertEquals("白酒|上海板块|银行|北京板块|深圳板块|保险|地产|新能源车|", blockNames("all"));
    }

    /** The fifth tab, 地域, lists the region blocks of categories.csv, which the industry tab leaves out. */
    @Test
    public void theRegionTabListsTheRegionBlocks() throws Exception {
        assertEquals("上海板块|北京板块|深圳板块|", blockNames("region"));
        assertEquals("银行|保险|", blockNames("industry"));
    }

    /** The third tab, 概念, lists the concept blocks of categories.csv, those of the market page's 热门概念 card, each once. */
    @Test
    public void theConceptTabListsTheConceptBlocks() throws Exception {
        assertEquals("白酒|地产|新能源车|", blockNames("concept"));
    }

    /** The names of the rows the tab of this route key lists, | after each. */
    private static String blockNames(String type) throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            MarketBlockActivity activity = Robolectric.buildActivity(MarketBlockActivity.class,
                    SchemeUrlHandler.buildIntent(RuntimeEnvironment.getApplication(), "velrodor://market/block?type=" + type)).setup().get();
            androidx.recyclerview.widget.RecyclerView rows = ((com.velrodor.common.widget.fixedview.UPFixedColumnView<?>)
                    activity.findViewById(app.res.R.id.up_stock_notice_column_view)).getListView();
            StringBuilder names = new StringBuilder();
            StandInScreens.waitFor(() -> {
                rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                        android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 1080, 1920);
                names.setLength(0);
                for (int r = 0; r < rows.getChildCount(); r++) {
                    names.append(((UPAutoSizeTextView) rows.getChildAt(r).findViewById(app.res.R.id.up_stock_name)).getText()).append('|');
                }
                return names.length() > 0;
            });
            return names.toString();
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTapOnABlockRowsLeadingStockOpensThatStock() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MarketBlockActivity activity = screens.start(MarketBlockActivity.class,
                    SchemeUrlHandler.buildIntent(RuntimeEnvironment.getApplication(), "velrodor://market/block?type=all"));
            StandInScreens.waitFor(() -> activity.findViewById(app.res.R.id.up_stock_limit_sales_num_stock) != null
                    && "五粮液".equals(((UPAutoSizeTextView) activity.findViewById(app.res.R.id.up_stock_limit_sales_num_stock)).getText()));
            StandInScreens.tap(activity, activity.findViewById(app.res.R.id.up_stock_limit_sales_num_stock));
            // 白酒's row shows its leader's change under the name within the row, and a finger on 五粮液 opens 五粮液.
            assertTrue(activity.findViewById(app.res.R.id.up_stock_limit_sales_num_value).getGlobalVisibleRect(new android.graphics.Rect()));
            android.content.Intent opened = shadowOf(activity).getNextStartedActivity();
            assertTrue(String.valueOf(opened), opened.getDataString().contains("000858"));
        }
    }
}
