/*
 * Hosts a SectorTabsFragment in a plain FragmentActivity and reads its first and sixth section
 * titles and the hidden more link. It then checks that a click on an expanded title folds that
 * section and hides its list.
 */
package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
 * The global channel of the market pager: six sections of world indexes that fold away. The
 * host is started but not resumed, so no quote is requested.
 */
@RunWith(RobolectricTestRunner.class)
public class SectorTabsFragmentTest {

    @Test
    public void sectionsAreTheIndexGroupsAndFoldAway() {
        // Stopping at start() leaves the fragment unresumed, which is what keeps quotes from being
        // requested.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        SectorTabsFragment fragment = new SectorTabsFragment();
        // commitNow attaches the fragment at once, so getView is not null on the following lines.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        View root = fragment.getView();
        MarketExpandableTitleView first = root.findViewById(IdRes.id_title_view0);
        MarketExpandableTitleView last = root.findViewById(IdRes.id_title_view5);
        assertEquals("常用", ((TextView) first.findViewById(IdRes.market_expandable_title_text)).getText().toString());
        assertEquals("人民币汇率", ((TextView) last.findViewById(IdRes.market_expandable_title_text)).getText().toString());
        // The global sections have no "more" ranking.
        assertEquals(View.GONE, last.findViewById(IdRes.market_expandable_title_more).getVisibility());

        // The section starts expanded, so one click must fold it; its matching list,
        // id_list_view5, must then be GONE.
        assertTrue(last.isExpanded());
        last.performClick();
        assertFalse(last.isExpanded());
        assertEquals(View.GONE, root.findViewById(IdRes.id_list_view5).getVisibility());
    }
}
