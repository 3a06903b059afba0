/*
 * Checks the futures channel fragment on an activity that is only created and started. It reads
 * the titles of the first and last exchange sections. It then checks that the last section's
 * "more" button starts the rise/fall ranking activity with that section's business code, title and
 * type flag as extras.
 */
package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.market.view.MarketExpandableTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;

/**
 * The futures channel of the market pager: four exchange sections whose "more" opens the
 * rise/fall ranking of their type. The host is started but not resumed, so no rank is requested.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketExpandableFragmentTest {

    @Test
    public void sectionsAreTheExchangesAndMoreOpensTheRankingOfTheirType() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        MarketExpandableFragment fragment = new MarketExpandableFragment();
        // commitNow attaches the fragment synchronously, and the idle that follows runs anything
        // it posted before its views are read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        View root = fragment.getView();
        // Only the first and last titles are compared, which checks the order of the sections at
        // both ends.
        MarketExpandableTitleView first = root.findViewById(IdRes.market_expandable_title_1);
        MarketExpandableTitleView last = root.findViewById(IdRes.market_expandable_title_4);
        assertEquals("中金所", ((TextView) first.findViewById(IdRes.market_expandable_title_text)).getText().toString());
        assertEquals("郑商所", ((TextView) last.findViewById(IdRes.market_expandable_title_text)).getText().toString());

        last.findViewById(IdRes.market_expandable_title_more).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Only the class name is compared, so the intent's component must name this activity
        // explicitly.
        assertEquals("com.velrodor.market.activity.MarketRiseFallActivity", intent.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing extra fails here instead of passing silently.
        assertEquals(13, intent.getIntExtra("business", 0));
        assertEquals("郑商所", intent.getStringExtra("title"));
        // getBooleanExtra defaults to false, so this passes only if the extra was set to true.
        assertTrue(intent.getBooleanExtra("type", false));
    }
}
