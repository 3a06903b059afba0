package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.theme.SearchDialog;
import app.res.IdRes;
import app.res.Ids;
import app.res.Strings;
import app.theme.ThemeTreeCache;
import app.ui3.SchemeUrlHandler;
import com.velrodor.MainActivity;

/**
 * The theme library page, opened as its block card opens it, shows the themes as bubbles with their change; its search
 * finds a theme of the theme tree by its name, and the theme searched for opens its atlas (dated today, the theme's tree with each theme's change).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketThemeRepoActivityTest {

    /**
     * From the catch screen's 题材宝 tab, the theme block's "more" opens the library; each period's bubbles show the
     * themes' members' mean change over it (percent), and "most new stocks" puts first the themes holding 财富管理,
     * listed on the 5- and 3-day periods' days (one new member each), ties by the change.
     */
    @Test
    public void periodsShowTheChangesOverThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandInScreens screens = new StandInScreens()) {
            SchemeUrlHandler.openUrl(app, "velrodor://catch/main?tab=period");
            Intent link = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
            MainActivity main = screens.start(MainActivity.class, link);
            shadowOf(Looper.getMainLooper()).idle();
            tap(find(main.getWindow().getDecorView(), "题材宝"));
            StandInScreens.waitFor(() -> main.findViewById(IdRes.circle_tstck_more) != null && main.findViewById(IdRes.circle_tstck_more).isShown());
            main.findViewById(IdRes.circle_tstck_more).performClick();
            Intent more = shadowOf(main).getNextStartedActivity();
            assertEquals(MarketThemeRepoActivity.class.getName(), app.getPackageManager().resolveActivity(more, 0).activityInfo.name);
            MarketThemeRepoActivity repo = screens.start(MarketThemeRepoActivity.class, more);
            screens.assertShows(repo, "|大消费|+39.43|白酒|+39.43|");

            pickPeriod(repo, Strings.ui_theme_repo_bubble_sort_five_day);
            screens.assertShows(repo, "|财富管理|+1.52|银行|-0.41|大金融|-2.26|大消费|+12.73|");
            pickPeriod(repo, Strings.ui_theme_repo_bubble_sort_three_day);
            screens.assertShows(repo, "|银行|+0.34|财富管理|-0.98|大金融|-1.01|大消费|+13.40|");
        }
    }

    /** Opens the period spinner and taps the period's row of its popup. */
    private static void pickPeriod(MarketThemeRepoActivity repo, int label) {
        repo.findViewById(Ids.market_theme_repo_period).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        tap(find(rows, "按" + repo.getString(label)));
    }

    /** Taps the view through the first of its parents that listens for taps. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown text view with the text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** At a phone's size, a theme's atlas opens its day spinner's list inside the window, and its 按近3日 row takes a tap. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void atlasDaySpinnerRowTakesATap() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MarketThemeRepoActivity activity = screens.start(MarketThemeRepoActivity.class, new Intent(RuntimeEnvironment.getApplication(), MarketThemeRepoActivity.class));
            screens.assertShows(activity, "|白酒|+39.43|");
            activity.onItemClick(null, new app.market.data.StockData(1, "9999920003"), 1);
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog atlas = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("theme_atlas_dialog")).getDialog();
            TextView spinner = atlas.findViewById(IdRes.themeAtlasMarketSpinner);
            StandInScreens.tap(atlas.getWindow(), spinner);
            View rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            View row = find(rows, "按近3日");
            int[] at = new int[2];
            row.getLocationInWindow(at);
            org.junit.Assert.assertTrue(at[0] >= 0 && at[0] + row.getWidth() <= 1080);
            long t = android.os.SystemClock.uptimeMillis();
            rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f, 0));
            rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("按近3日", spinner.getText().toString());
        }
    }

    @Test
    public void searchedThemeOpensItsAtlas() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketThemeRepoActivity.class);
        try (StandInScreens screens = new StandInScreens()) {
            MarketThemeRepoActivity activity = screens.start(MarketThemeRepoActivity.class, intent);
            assertFalse(activity.isFinishing());
            // Its bubbles: the themes of list type 122 today, 白酒 with its price change of the last day: up as its members' mean
            // change (+4.25%) on their mean previous close.
            screens.assertShows(activity, "|白酒|+39.43|");
            activity.findViewById(Ids.market_theme_repo_search).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            SearchDialog search = (SearchDialog) activity.getSupportFragmentManager().getFragments().get(0);
            EditText input = search.getView().findViewById(IdRes.theme_search_input);
            RecyclerView results = search.getView().findViewById(IdRes.theme_search_result_list);
            StandInScreens.waitFor(() -> ThemeTreeCache.fetchNodeList(activity) != null);

            input.setText("白酒");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            StandInScreens.waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() == 1);
            results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            results.layout(0, 0, 1080, 1920);
            assertEquals("白酒", ((TextView) results.getChildAt(0).findViewById(IdRes.theme_search_item_name)).getText().toString());

            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment atlas = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("theme_atlas_dialog");
            String today = ((TextView) atlas.getDialog().findViewById(IdRes.themeAtlasDate)).getText().toString();
            assertEquals(2, today.split(" ").length);
            screens.assertShows(atlas.getDialog().getWindow(), "|大消费|+4.25%|白酒|+4.25%|");
        }
    }

    /** At a phone's size, 题材宝's theme circles draw each theme's name and change in colours that read on their disc, and a tap opens the theme's atlas. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void themeCirclesReadOnTheirDiscs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandInScreens screens = new StandInScreens()) {
            SchemeUrlHandler.openUrl(app, "velrodor://catch/main?tab=period");
            MainActivity main = screens.start(MainActivity.class, shadowOf(app).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
            tap(find(main.getWindow().getDecorView(), "题材宝"));
            // Once the quotes answer, 大消费's disc is the rise one and 大金融's the fall one.
            StandInScreens.waitFor(() -> !drawnColours(main.findViewById(IdRes.circle_tstck_first)).get(0).equals(drawnColours(main.findViewById(IdRes.circle_tstck_fourth)).get(0)));
            for (int id : new int[]{IdRes.circle_tstck_first, IdRes.circle_tstck_fourth}) {
                // The disc, then the change and the name.
                java.util.List<Integer> colours = drawnColours(main.findViewById(id));
                for (int text : colours.subList(1, 3)) {
                    assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(text, colours.get(0)) >= 2.5);
                }
            }
            tap(main.findViewById(IdRes.circle_tstck_first));
            assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** The colours a view paints its discs and texts in, drawn at its size. */
    private static java.util.List<Integer> drawnColours(View view) {
        final java.util.List<Integer> colours = new java.util.ArrayList<>();
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, android.graphics.Paint paint) {
                colours.add(paint.getColor());
            }

            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                colours.add(paint.getColor());
            }
        });
        return colours;
    }
}
