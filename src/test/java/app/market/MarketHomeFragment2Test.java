package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.res.IdRes;
import com.velrodor.sdk.market.internal.MarketClients;

/**
 * The bidding page of the market main tab, shown in a plain activity (its main tab host starts with
 * the index page, whose cards are not in the build): its four tabs with the first shown, and the
 * block tab bringing up the sector page (MarketFragment) as the program reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketHomeFragment2Test {

    @Before
    @After
    public void resetMarketClients() throws Exception {
        MarketClients.reset();
    }

    @Test
    public void showsItsTabsAndTheBlockTabOpensTheSectorPage() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        MarketHomeFragment2 fragment = new MarketHomeFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        List<TextView> tabs = new ArrayList<>();
        collectTitles(fragment.getView().findViewById(IdRes.market_tab_host), tabs);
        assertEquals(4, tabs.size());
        assertEquals(new BidListFragment().getPageNameFor(activity), tabs.get(0).getText().toString());
        assertEquals(new MarketFragment().getPageNameFor(activity), tabs.get(1).getText().toString());
        assertTrue(tabs.get(0).isSelected());
        assertTrue(shown(fragment) instanceof BidListFragment);

        ((View) tabs.get(1).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment block = shown(fragment);
        assertTrue(block instanceof MarketFragment);
        assertTrue(block.isResumed());
        assertTrue(tabs.get(1).isSelected());
        // Pausing the pages stops their requests.
        controller.pause().stop().destroy();
    }

    private static Fragment shown(MarketHomeFragment2 fragment) {
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f.isResumed() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static void collectTitles(View v, List<TextView> out) {
        if (v instanceof TextView && v.getId() == IdRes.market_tab_title) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTitles(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
