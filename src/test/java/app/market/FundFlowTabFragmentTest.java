package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;

/**
 * The fund-flow tab: the first four periods as choices above a stock list for the chosen one.
 * The host is started but not resumed, so no list is requested.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFlowTabFragmentTest {

    @Test
    public void choosingAnotherPeriodReplacesTheList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        FundFlowTabFragment fragment = new FundFlowTabFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment first = fragment.getChildFragmentManager().findFragmentById(IdRes.f4);
        assertTrue(first instanceof StockListFragment);
        ViewGroup periods = fragment.getView().findViewById(IdRes.F5);
        assertEquals(4, periods.getChildCount());

        periods.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment second = fragment.getChildFragmentManager().findFragmentById(IdRes.f4);
        assertTrue(second instanceof StockListFragment);
        assertNotSame(first, second);
    }
}
