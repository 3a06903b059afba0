package app.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;

/**
 * The "other" channel of the market pager: grids of boards. A board that has its own wrapped
 * page opens it; the others open their rise/fall ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketMenuFragmentTest {

    @Test
    public void wrappedBoardsOpenTheirPageAndTheOthersTheirRanking() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        MarketMenuFragment fragment = new MarketMenuFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup bz = fragment.getView().findViewById(IdRes.market_menu_bz_grid);
        assertEquals(3, bz.getChildCount());

        bz.getChildAt(0).performClick();
        Intent ranking = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.velrodor.market.activity.MarketRiseFallActivity", ranking.getComponent().getClassName());
        assertEquals(117, ranking.getIntExtra("business", 0));

        bz.getChildAt(1).performClick();
        Intent wrapped = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.velrodor.market.activity.MarketWrapActivity", wrapped.getComponent().getClassName());
        assertEquals(100000001, wrapped.getIntExtra("business", 0));
    }
}
