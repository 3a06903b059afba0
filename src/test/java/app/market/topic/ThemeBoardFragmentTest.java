package app.market.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velrodor.market.view.MarketFragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.market.StockListFragment2;
import app.res.IdRes;
import app.ui3.BaseFragment;

/**
 * The theme board: five stock-list tabs (hot, all, concept, industry, region). A route's tab key
 * picks the tab. The host is started but not resumed, so no list is requested.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeBoardFragmentTest {

    @Test
    public void aRoutedTabKeyOpensThatTab() {
        ThemeBoardFragment.setPendingTab("industry");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        ThemeBoardFragment fragment = new ThemeBoardFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        MarketFragmentTabHost tabs = fragment.getView().findViewById(IdRes.theme_board_tab_host);
        assertEquals(5, tabs.getTabCount());
        assertEquals(3, tabs.getCurrentTab());
        Fragment shown = fragment.getChildFragmentManager().findFragmentById(IdRes.theme_board_frame_layout);
        assertTrue(shown instanceof StockListFragment2);
        assertTrue(((BaseFragment) shown).isPageNameEquals("industry"));

    }
}
