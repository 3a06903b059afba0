package market.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.market.MarketListFragment2;
import app.res.IdRes;

/**
 * The basic watch tab of the trend page, for a given date: its first tab is a pool list whose
 * name heads the tab strip. The host is started but not resumed, so no counts are asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicTabFragmentTest {

    @Test
    public void firstPoolListIsShownUnderItsName() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        BasicTabFragment page = BasicTabFragment.newInstance(null, 20261215, null, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("基础盯盘", page.getPageNameFor(activity));
        List<Fragment> shown = page.getChildFragmentManager().getFragments();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof MarketListFragment2);
        View strip = page.getView().findViewById(IdRes.tabHostId);
        assertEquals(((MarketListFragment2) shown.get(0)).getPageNameFor(activity),
                ((TextView) strip.findViewById(IdRes.titleId)).getText().toString());
    }
}
