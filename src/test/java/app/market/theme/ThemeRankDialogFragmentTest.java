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

import app.market.MarketRankFragment;
import app.market.data.StockData;
import app.res.IdRes;

/**
 * The theme wheel's rotation dialog, as the wheel's bottom bar opens it (shown here with the bar's
 * call): it holds the theme's rank page, and "more" opens the theme rank route on its column.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeRankDialogFragmentTest {

    @Test
    public void holdsTheRankPageAndMoreOpensTheRankColumn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockData theme = new StockData(1, "880001");
        theme.name = "算力";
        ThemeRankDialogFragment.showThemeRankDialog(activity.getSupportFragmentManager(), theme, 20240105, 2);
        shadowOf(Looper.getMainLooper()).idle();

        ThemeRankDialogFragment dialog = (ThemeRankDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("theme_wheel_rank_dialog");
        assertTrue(dialog.getChildFragmentManager().findFragmentById(IdRes.themeRankContainer) instanceof MarketRankFragment);

        dialog.getView().findViewById(IdRes.themeRankMore).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(route), route != null && route.toUri(0).contains("880001") && route.toUri(0).contains("column=2"));
    }
}
