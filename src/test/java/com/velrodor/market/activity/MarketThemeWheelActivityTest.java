package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppRouter;
import app.res.IdRes;
import app.tradedate.TradeDateManager;

/** The theme wheel, opened by the app's theme-wheel link, its share entry's unlock dialog, and its landscape screen, opened from its land button. */
@RunWith(RobolectricTestRunner.class)
public class MarketThemeWheelActivityTest {

    /** Each day a column of the stand-in's themes by change, the last day's at the top, its figures from the themes' quotes once the app has the trade date. */
    @Test
    public void linkOpensTheWheelAndItsLandscapeScreen() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openThemeWheel(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketThemeWheelActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        try (StandInScreens screens = new StandInScreens()) {
            // as the application's start does: a started screen fetches the server's trade date
            TradeDateManager.register(RuntimeEnvironment.getApplication());
            Robolectric.buildActivity(Activity.class).setup();
            StandInScreens.waitFor(() -> TradeDateManager.getTradeDate(RuntimeEnvironment.getApplication()) == 20261215);
            MarketThemeWheelActivity activity = screens.start(MarketThemeWheelActivity.class, intent);
            screens.assertShows(activity, "|2026-12-15|大消费|+4.25%|白酒|+4.25%|银行|+0.11%|");
            screens.assertShows(activity, "|2026-12-14|大消费|+6.85%|");
            // feature 15 names a right no user holds: the share entry offers its unlock dialog
            activity.findViewById(IdRes.base_testing_fragment_marketThemeWheel_shareEntry_view).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("unlockThemeWheel") instanceof app.dialog2.ThemeWheelDialog);
            activity.findViewById(IdRes.base_testing_fragment_marketThemeWheel_landButton_view).performClick();
            Intent land = shadowOf(activity).getNextStartedActivity();
            assertEquals(MarketThemeWheelLandActivity.class.getName(), land.getComponent().getClassName());

            MarketThemeWheelLandActivity landActivity = Robolectric.buildActivity(MarketThemeWheelLandActivity.class, land).setup().get();
            landActivity.findViewById(IdRes.theme_wheel_back).performClick();
            assertTrue(landActivity.isFinishing());
            activity.findViewById(IdRes.base_testing_fragment_marketThemeWheel_finishButton_view).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * With feature 15's right the bottom bar names the selected theme (the theme tree, asked when first read) and its buttons,
     * on screen below the wheel, open that theme's ranks day by day (getTSRankInfo), whose "more" opens the rank route on the
     * wheel's column, and its atlas (getTCTree).
     */
    @Test
    public void bottomButtonsOpenTheSelectedThemesRanksAndAtlas() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openThemeWheel(from);
        StandInScreens.holdFeature15Right();
        try (StandInScreens screens = new StandInScreens()) {
            MarketThemeWheelActivity activity = screens.start(MarketThemeWheelActivity.class, shadowOf(from).getNextStartedActivity());
            // 大消费 leads the last day; the bar names it once the theme tree has come
            TextView name = activity.findViewById(IdRes.uc_market_theme_wheel_bottom_name_view);
            StandInScreens.waitFor(() -> "大消费".contentEquals(name.getText()));
            StandInScreens.tap(activity, activity.findViewById(IdRes.uc_market_theme_wheel_bottom_zf));
            DialogFragment ranks = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("theme_wheel_rank_dialog");
            screens.assertShows(ranks.getDialog().getWindow(), "|+4.25%|rank title change|2026-12-15|1|驱动事件:消费复苏延续|");
            StandInScreens.tap(ranks.getDialog().getWindow(), ranks.getView().findViewById(IdRes.themeRankMore));
            Intent route = shadowOf(activity).getNextStartedActivity();
            assertEquals(MarketThemeRankActivity.class.getName(), activity.getPackageManager().resolveActivity(route, 0).activityInfo.name);
            assertEquals("9999910002", route.getData().getQueryParameter("code"));
            ranks.dismiss();

            StandInScreens.tap(activity, activity.findViewById(IdRes.uc_market_theme_wheel_bottom_zg));
            DialogFragment atlas = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("theme_atlas_dialog");
            screens.assertShows(atlas.getDialog().getWindow(), "|大消费|+4.25%|白酒|+4.25%|");
        }
    }

    /** An unselected cell (白酒, under the selected 大消费) shows its name in a colour other than its background's. */
    @Test
    public void unselectedCellsNameReadsOnItsBackground() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openThemeWheel(from);
        try (StandInScreens screens = new StandInScreens()) {
            MarketThemeWheelActivity activity = screens.start(MarketThemeWheelActivity.class, shadowOf(from).getNextStartedActivity());
            screens.assertShows(activity, "|白酒|");
            java.util.ArrayList<View> names = new java.util.ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(names, "白酒", View.FIND_VIEWS_WITH_TEXT);
            TextView name = (TextView) names.get(0);
            assertNotEquals(((ColorDrawable) ((View) name.getParent()).getBackground()).getColor(), name.getCurrentTextColor());
        }
    }

    /**
     * The atlas by 近3日 shows each theme's 3-day change (field 51): 大消费's and 白酒's members' mean over the last 3 days,
     * 贵州茅台 1639.76 to 1664.06 (+1.48%) and 五粮液 144.12 to 180.62 (+25.33%).
     */
    @Test
    public void atlasByThreeDaysShowsTheThemesThreeDayChange() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openThemeWheel(from);
        StandInScreens.holdFeature15Right();
        try (StandInScreens screens = new StandInScreens()) {
            // The period options are for the trade date only: the server's last day, as the app's start learns it.
            TradeDateManager.register(RuntimeEnvironment.getApplication());
            MarketThemeWheelActivity activity = screens.start(MarketThemeWheelActivity.class, shadowOf(from).getNextStartedActivity());
            StandInScreens.waitFor(() -> TradeDateManager.getTradeDate(activity) == 20261215);
            TextView name = activity.findViewById(IdRes.uc_market_theme_wheel_bottom_name_view);
            StandInScreens.waitFor(() -> "大消费".contentEquals(name.getText()));
            StandInScreens.tap(activity, activity.findViewById(IdRes.uc_market_theme_wheel_bottom_zg));
            DialogFragment atlas = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("theme_atlas_dialog");
            screens.assertShows(atlas.getDialog().getWindow(), "|大消费|+4.25%|白酒|+4.25%|");
            StandInScreens.tap(atlas.getDialog().getWindow(), atlas.getView().findViewById(res.R.id.themeAtlasMarketSpinner));
            java.util.ArrayList<View> period = new java.util.ArrayList<>();
            shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewsWithText(period, "按近3日", View.FIND_VIEWS_WITH_TEXT);
            period.get(0).performClick();
            screens.assertShows(atlas.getDialog().getWindow(), "|大消费|+13.40%|白酒|+13.40%|");
        }
    }

    /** On a phone the atlas of 银行, once 大金融 and then 银行 are open, scrolls by a finger's swipe up, which brings 保险 (below the window's foot) whole into the window. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void atlasOfALevelThreeThemeScrollsItsOpenedThemesIntoTheWindowOnAPhone() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openThemeWheel(from);
        StandInScreens.holdFeature15Right();
        try (StandInScreens screens = new StandInScreens()) {
            MarketThemeWheelActivity activity = screens.start(MarketThemeWheelActivity.class, shadowOf(from).getNextStartedActivity());
            TextView name = activity.findViewById(IdRes.uc_market_theme_wheel_bottom_name_view);
            StandInScreens.waitFor(() -> "大消费".contentEquals(name.getText()));
            StandInScreens.tap(activity, named(activity.getWindow().getDecorView(), "银行"));
            StandInScreens.tap(activity, activity.findViewById(IdRes.uc_market_theme_wheel_bottom_zg));
            DialogFragment atlas = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("theme_atlas_dialog");
            android.view.Window screen = atlas.getDialog().getWindow();
            screens.assertShows(screen, "|大金融|");
            StandInScreens.tap(screen, ((View) named(atlas.getView(), "大金融").getParent()).findViewById(res.R.id.expandIcon));
            StandInScreens.tap(screen, ((View) named(atlas.getView(), "银行").getParent()).findViewById(res.R.id.expandIcon));
            View insurance = named(atlas.getView(), "保险");
            View window = screen.getDecorView();
            long t = android.os.SystemClock.uptimeMillis();
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 540, 1800, 0));
            for (int y = 1750; y >= 1000; y -= 50) {
                window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1800 - y, android.view.MotionEvent.ACTION_MOVE, 540, y, 0));
            }
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 540, 1000, 0));
            window.layout(0, 0, 1080, 1920);
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(insurance.getGlobalVisibleRect(shown) && shown.height() == insurance.getHeight() && insurance.getHeight() > 0);
        }
    }

    private static View named(View root, String text) {
        java.util.ArrayList<View> views = new java.util.ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : views) {
            if (text.contentEquals(((TextView) v).getText())) return v;
        }
        return null;
    }
}
