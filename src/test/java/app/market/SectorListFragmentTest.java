package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;

/**
 * The Hong Kong channel of the market pager: four ranking sections, each opening its full
 * rise/fall list. The host is started but not resumed, so no ranking is requested.
 */
@RunWith(RobolectricTestRunner.class)
public class SectorListFragmentTest {

    @Test
    public void sectionsAreTheBoardRankingsAndMoreOpensTheFullList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        SectorListFragment fragment = new SectorListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        View third = fragment.getView().findViewById(IdRes.id_section_title2);
        assertEquals("创业板涨幅榜", ((TextView) third.findViewById(IdRes.market_expandable_title_text)).getText().toString());

        third.findViewById(IdRes.market_expandable_title_more).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.velrodor.market.activity.MarketRiseFallActivity", intent.getComponent().getClassName());
        assertEquals(6, intent.getIntExtra("business", 0));
        assertEquals("创业板涨幅榜", intent.getStringExtra("title"));
        assertTrue(intent.getBooleanExtra("type", false));
    }
}
