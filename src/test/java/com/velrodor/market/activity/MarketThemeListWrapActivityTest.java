package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppRouter;
import app.market.MarketSubpageFragment;
import app.market.StockListFragment6;
import app.res.IdRes;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;

/**
 * The theme list page opens on the tab its route names (tab 2: the level-2 themes of themes.csv),
 * ranked by the day's change: each row the theme, its members' mean change, its leader, the
 * share of its members that rose, its parent theme, its days on the rise list, its listed day, its members'
 * main net inflow and their mean rise speed.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketThemeListWrapActivityTest {

    @Test
    public void routeTabListsItsLevelsThemesWithTheirFigures() throws Exception {
        AppRouter.openBlockTck(RuntimeEnvironment.getApplication(), 2);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketThemeListWrapActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // the premium column (90) needs feature 15's right (an installed package): this test holds it
        StandInScreens.holdFeature15Right();
        try (StandInScreens screens = new StandInScreens()) {
            MarketThemeListWrapActivity activity = screens.start(MarketThemeListWrapActivity.class, intent);
            MarketSubpageFragment page = (MarketSubpageFragment) activity.getSupportFragmentManager().findFragmentById(IdRes.theme_list_container);
            UPFragmentTabHost tabHost = page.getView().findViewById(IdRes.market_spec_block_tab_host);
            StockListFragment6 list = (StockListFragment6) tabHost.getSelectFragment();
            assertEquals(2, list.getListType());

            UPFixedColumnView<?> table = list.getView().findViewById(IdRes.fixed_column_view);
            View root = activity.getWindow().getDecorView();
            View first = null;
            for (int i = 0; i < 1000 && (first == null || "--".equals(text(first, IdRes.name_text)) || "-".equals(cell(first, 4004)) || "-".equals(cell(first, 22))
                    || "-".equals(text(first.findViewWithTag(4005), IdRes.theme_text))); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
                first = table.getListView().getChildCount() > 0 ? table.getListView().getChildAt(0) : null;
            }
            // 白酒 (五粮液 +10.00%, 贵州茅台 -1.49%) leads the level-2 themes.
            assertEquals("白酒", text(first, IdRes.name_text));
            assertEquals("+4.25%", cell(first, 4));
            assertEquals("五粮液", text(first, IdRes.lead_name_text));
            assertEquals("50.00%", cell(first, 4004));
            assertEquals("2024/04/08 -12.07亿", cell(first, 89) + " " + cell(first, 22));
            // its members' last minute price against five minutes before (minutes.csv): 贵州茅台 -0.90%, 五粮液 +5.94%, halved
            assertEquals("2.52%", cell(first, 5));
            assertTrue(table.getItemCount() >= 5);
            // its parent theme in themes.csv; in its level's top 3 by change on 5 of the days
            assertEquals("大消费 premium value: 5", text(first.findViewWithTag(4005), IdRes.theme_text) + " " + cell(first, 90));
        }
    }

    /** The theme tree's first fetch fails, so 白酒's row, with all its figures, names no parent theme; once a later fetch brings the tree, it names 大消费. */
    @Test
    public void rowsNameTheirParentThemesOnceTheThemeTreeComes() throws Exception {
        AppRouter.openBlockTck(RuntimeEnvironment.getApplication(), 2);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StandInScreens.holdFeature15Right();
        try (StandInScreens screens = new StandInScreens()) {
            standin.TafStandInServer.Function themes = screens.failing("getTSDataNewTheme");
            MarketThemeListWrapActivity activity = screens.start(MarketThemeListWrapActivity.class, intent);
            MarketSubpageFragment page = (MarketSubpageFragment) activity.getSupportFragmentManager().findFragmentById(IdRes.theme_list_container);
            StockListFragment6 list = (StockListFragment6) ((UPFragmentTabHost) page.getView().findViewById(IdRes.market_spec_block_tab_host)).getSelectFragment();
            UPFixedColumnView<?> table = list.getView().findViewById(IdRes.fixed_column_view);
            StandInScreens.waitFor(() -> "白酒 50.00% -12.07亿 2.52% premium value: 5 -".equals(firstRow(activity, table)));

            screens.server().register("getTSDataNewTheme", themes);
            app.theme.ThemeTreeCache.refresh(activity, false);
            StandInScreens.waitFor(() -> "白酒 50.00% -12.07亿 2.52% premium value: 5 大消费".equals(firstRow(activity, table)));
        }
    }

    /** The first row shown on a phone-sized screen: its theme, rise share, inflow, rise speed, days on the rise list and parent theme. */
    private static String firstRow(android.app.Activity activity, UPFixedColumnView<?> table) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View first = table.getListView().getChildAt(0);
        return first == null ? "" : text(first, IdRes.name_text) + " " + cell(first, 4004) + " " + cell(first, 22) + " " + cell(first, 5) + " "
                + cell(first, 90) + " " + text(first.findViewWithTag(4005), IdRes.theme_text);
    }

    private static String text(View row, int id) {
        return ((UPAutoSizeTextView) row.findViewById(id)).getText();
    }

    private static String cell(View row, int column) {
        return ((UPAutoSizeTextView) row.findViewWithTag(column).findViewById(IdRes.value_text)).getText();
    }
}
