/*
 * Shows ThemeRankDialogFragment through its static helper and re-creates the host activity. It
 * then finds the restored dialog by tag in the new activity's fragment manager and taps its more
 * button. The route check can pass only if the theme code survives the re-creation, since the test
 * hands nothing to the new instance.
 */
package app.market.theme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.market.data.StockData;
import app.res.IdRes;

/** The theme wheel's rank dialog keeps its theme when the screen is re-created (a turn of the phone): "more" still opens the theme's rank route. */
@RunWith(RobolectricTestRunner.class)
public class ThemeRankDialogFragmentTest {

    @Test
    public void keepsItsThemeWhenTheScreenIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        StockData theme = new StockData(1, "880001");
        theme.name = "算力";
        ThemeRankDialogFragment.showThemeRankDialog(controller.get().getSupportFragmentManager(), theme, 0, 4);
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys the activity and builds a new one, and from here controller.get()
        // returns the new instance, so every later lookup goes through it.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        ThemeRankDialogFragment dialog = (ThemeRankDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("theme_wheel_rank_dialog");
        dialog.getView().findViewById(IdRes.themeRankMore).performClick();
        Intent route = shadowOf(controller.get()).getNextStartedActivity();
        assertTrue(String.valueOf(route), route != null && route.toUri(0).contains("880001"));
    }
}
