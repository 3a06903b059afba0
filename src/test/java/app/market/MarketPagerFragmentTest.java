package app.market;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The market tab (its host, the other version's main activity, is not in the build, so it is hosted
 * plainly), routed to the bid tab as a market link routes it: it opens on the main tab, and the main
 * tab on the bid page rather than its default A-share home.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketPagerFragmentTest {

    @Test
    public void bidRouteOpensTheMainTabOnTheBidPage() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        assertTrue(MarketPagerFragment.handleTabRoute("bid", null));
        MarketPagerFragment pager = new MarketPagerFragment();
        MlistPages.host(pager, true);

        MainTabFragment main = find(pager.getChildFragmentManager(), MainTabFragment.class);
        assertNotNull(main);
        assertTrue(main.getView().isShown());
        MarketHomeFragment2 bid = find(main.getChildFragmentManager(), MarketHomeFragment2.class);
        assertNotNull(bid);
        assertTrue(bid.getView().isShown());
        assertNull(find(main.getChildFragmentManager(), MarketHomeFragment3.class));
        MlistPages.closeLast();
    }

    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
