package app.market.theme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.market.MarketRankFragment;
import app.market.data.StockData;
import app.res.IdRes;

/**
 * The theme rank change dialog, as the K-line chart's theme marker opens it (a tap on a drawn marker
 * behind package 30, so it is shown here with the same call): titled by the theme, it holds the
 * theme's rank page, and "more" opens the theme rank route.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeRankDialog2Test {

    @Test
    public void holdsTheRankPageAndMoreOpensTheRankRoute() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockData theme = new StockData(1, "880001");
        theme.name = "算力";
        ThemeRankDialog2.show(activity.getSupportFragmentManager(), theme, 1);
        shadowOf(Looper.getMainLooper()).idle();

        ThemeRankDialog2 dialog = (ThemeRankDialog2) activity.getSupportFragmentManager().findFragmentByTag("theme_rank_dialog");
        assertTrue(((TextView) dialog.getView().findViewById(IdRes.theme_rank_title)).getText().toString().startsWith("算力"));
        assertTrue(dialog.getChildFragmentManager().findFragmentById(IdRes.theme_rank_container) instanceof MarketRankFragment);

        dialog.getView().findViewById(IdRes.theme_rank_more).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(route), route != null && route.toUri(0).contains("880001"));
    }
}
