package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.common.AppRouter;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.market.AiNiuSanListFragment;
import app.market.AiNiuSanRankFragment;
import app.market.theme.RadarDetailPopup;
import com.velrodor.common.widget.UPAIBullScatteringRadarView;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import java.util.Locale;
import user.UserManager;
import app.res.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The AI niu san route opens the radar screen on its first list tab (its change column the change rate, its turnover a percent), radar and rows drawn; its rank tab draws its rows and a tapped radar dot shows its popup. */
@RunWith(RobolectricTestRunner.class)
public class MarketAINiuSanActivityTest {

    @Test
    public void routeOpensTheRadarOnTheFirstListTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.logout(app, null);
        AppRouter.openAiniusanPage(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketAINiuSanActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        try (StandInScreens screens = new StandInScreens()) {
            MarketAINiuSanActivity activity = screens.start(MarketAINiuSanActivity.class, intent);
            // The latest period of niusan.csv is the default; the first tab lists its type-1 holder's stocks with their themes.
            screens.assertShows(activity, "2026三季报|");
            screens.assertShows(activity, "|600000|王先生|--|股份制银行|");
            assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.up_market_layout_niusan_tab_fragment_container)
                    instanceof AiNiuSanListFragment);
            // The change column (field 4) shows the stock's change rate.
            String rate = String.format(Locale.US, "%+.2f%%", screens.server().stocks.get(1, "600000").chg());
            StandInScreens.waitFor(() -> rate.equals(cell(activity, "600000", 4)));
            // The turnover column (field 12) shows the stock's turnover (stocks.csv) as a percent.
            assertEquals(String.format(Locale.US, "%.2f%%", screens.server().stocks.get(1, "600000").turnover), cell(activity, "600000", 12));
            // On a phone-sized screen the tabs, the screen-wide radar and the list's two rows are drawn under the period.
            Fragment first = activity.getSupportFragmentManager().findFragmentById(IdRes.up_market_layout_niusan_tab_fragment_container);
            assertEquals(2, StandInScreens.shownRows(activity, ((UPFixedColumnView<?>) first.getView().findViewById(IdRes.fixed_column_view)).getListView()));
            assertTrue(activity.findViewById(IdRes.up_market_niusan_tab_view).getHeight() > 0);
            View radar = activity.findViewById(IdRes.up_market_view_niusan_radar);
            assertEquals(1080, radar.getWidth());
            assertEquals(1080, radar.getHeight());

            // The "mine" rank tab asks for a signed-in user: signed out, it shows the empty view.
            UPFragmentTabHost tabs = activity.findViewById(IdRes.up_market_niusan_tab_view);
            tabs.setSelectTabIndex(3);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment rank = activity.getSupportFragmentManager().findFragmentById(IdRes.up_market_layout_niusan_tab_fragment_container);
            assertTrue(rank instanceof AiNiuSanRankFragment);
            assertEquals(View.VISIBLE, rank.getView().findViewById(IdRes.aiNiuSanEmptyView).getVisibility());

            activity.findViewById(IdRes.up_market_view_niusan_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    /** The rank tab, tapped, draws a row for each holder of niusan.csv's latest period. */
    @Test
    public void rankTabDrawsEachHolder() throws Exception {
        java.util.List<String> lines = new java.util.ArrayList<>();
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/server/niusan.csv"))) {
            if (!line.startsWith("#")) lines.add(line);
        }
        String latest = lines.stream().map(l -> l.split(",")[0]).max(String::compareTo).get();
        long holders = lines.stream().filter(l -> l.startsWith(latest + ",")).map(l -> l.split(",")[1]).distinct().count();
        try (StandInScreens screens = new StandInScreens()) {
            MarketAINiuSanActivity activity = startFromRoute(screens);
            tap(activity.findViewById(IdRes.up_market_niusan_tab_view), activity.getString(app.res.StringRes.aiNiuSanRankTitle));
            StandInScreens.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(IdRes.up_market_layout_niusan_tab_fragment_container) instanceof AiNiuSanRankFragment);
            RecyclerView list = activity.getSupportFragmentManager().findFragmentById(IdRes.up_market_layout_niusan_tab_fragment_container).getView().findViewById(IdRes.aiNiuSanList);
            StandInScreens.waitFor(() -> StandInScreens.shownRows(activity, list) == holders);
        }
    }

    /** Signed in, the "my" rank tab, tapped, draws only the holders the user follows (niusan_follows.csv: 张先生). */
    @Test
    public void myRankTabDrawsOnlyTheFollowedHolders() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        try (StandInScreens screens = new StandInScreens()) {
            MarketAINiuSanActivity activity = startFromRoute(screens);
            UserManager.login(application, "13800005555", "secret", null);
            tap(activity.findViewById(IdRes.up_market_niusan_tab_view), activity.getString(app.res.StringRes.aiNiuSanMyRankTitle));
            StandInScreens.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(IdRes.up_market_layout_niusan_tab_fragment_container) instanceof AiNiuSanRankFragment);
            RecyclerView list = activity.getSupportFragmentManager().findFragmentById(IdRes.up_market_layout_niusan_tab_fragment_container).getView().findViewById(IdRes.aiNiuSanList);
            StandInScreens.waitFor(() -> list.getAdapter().getItemCount() > 0);
            assertEquals(1, StandInScreens.shownRows(activity, list));
            assertTrue(StandInScreens.row(list, "张先生").startsWith("|1|张先生|"));
        } finally {
            UserManager.logout(application, null);
        }
    }

    /** A tapped radar dot opens its detail popup, masked for a signed-out user, a row drawn for each of the dot's quotes. */
    @Test
    public void tappedRadarDotShowsItsPopup() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MarketAINiuSanActivity activity = startFromRoute(screens);
            UPAIBullScatteringRadarView.ScatterPoint point = tapFirstDot(activity);
            View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals("******", ((TextView) box.findViewById(IdRes.cj_market_radar_view_popup_stock_name)).getText().toString());
            box.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            box.layout(0, 0, 1080, 1920);
            RecyclerView rows = box.findViewById(IdRes.cj_market_radar_view_popup_list);
            assertEquals(point.stock.quotes.size(), rows.getChildCount());
            assertTrue(rows.getChildAt(0).getHeight() > 0);
        }
    }

    /** Signed in, a tapped radar dot's popup shows its stock's price and its change rate (the stand-in's ratio, as a percent). */
    @Test
    public void signedInRadarPopupShowsTheDotsChangeRate() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MarketAINiuSanActivity activity = startFromRoute(screens);
            UserManager.login(RuntimeEnvironment.getApplication(), "13800003333", "secret", null);
            UPAIBullScatteringRadarView.ScatterPoint point = tapFirstDot(activity);
            standin.StockFile.Stock stock = screens.server().stocks.get(point.stock.code, point.stock.name);
            View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(String.format(Locale.US, "%.2f", stock.price()), ((TextView) box.findViewById(IdRes.cj_market_radar_view_popup_stock_value)).getText().toString());
            assertEquals(String.format(Locale.US, "%+.2f%%", stock.chg()), ((TextView) box.findViewById(IdRes.cj_market_radar_view_popup_stock_rate)).getText().toString());
        } finally {
            UserManager.logout(RuntimeEnvironment.getApplication(), null);
        }
    }

    /** Taps the radar's first dot once the radar has drawn its data; its popup shows. */
    private static UPAIBullScatteringRadarView.ScatterPoint tapFirstDot(MarketAINiuSanActivity activity) throws Exception {
        UPAIBullScatteringRadarView radar = activity.findViewById(IdRes.up_market_view_niusan_radar);
        java.lang.reflect.Field field = UPAIBullScatteringRadarView.class.getDeclaredField("points");
        field.setAccessible(true);
        java.util.List<?> points = (java.util.List<?>) field.get(radar);
        // The dots are placed as the radar draws its data.
        StandInScreens.waitFor(() -> !StandInScreens.drawnTexts(radar).isEmpty() && !points.isEmpty());
        UPAIBullScatteringRadarView.ScatterPoint point = (UPAIBullScatteringRadarView.ScatterPoint) points.get(0);
        long now = android.os.SystemClock.uptimeMillis();
        float x = radar.getWidth() / 2f + point.x, y = radar.getWidth() / 2f + point.y;
        radar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        radar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Read before the looper runs on: radar data still answering redraws the radar and closes the popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof RadarDetailPopup && popup.isShowing());
        return point;
    }

    /** The AI niu san screen, signed out, from the route the app opens it by. */
    private static MarketAINiuSanActivity startFromRoute(StandInScreens screens) {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.logout(app, null);
        AppRouter.openAiniusanPage(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketAINiuSanActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return screens.start(MarketAINiuSanActivity.class, intent);
    }

    /** Clicks the view under the root that shows the text, as a tap does: its clickable parent takes it. */
    private static void tap(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The column's text of the list row of the code, the list laid out on a phone-sized screen. */
    private static String cell(MarketAINiuSanActivity activity, String code, int column) {
        Fragment list = activity.getSupportFragmentManager().findFragmentById(IdRes.up_market_layout_niusan_tab_fragment_container);
        UPFixedColumnView<?> table = list.getView().findViewById(IdRes.fixed_column_view);
        table.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 1080, 1920);
        for (int r = 0; r < table.getListView().getChildCount(); r++) {
            View row = table.getListView().getChildAt(r);
            TextView codeView = row.findViewById(IdRes.stock_code);
            if (codeView != null && code.contentEquals(codeView.getText())) {
                return ((UPAutoSizeTextView) row.findViewWithTag(column).findViewById(IdRes.column_text)).getText().toString();
            }
        }
        return null;
    }
}
