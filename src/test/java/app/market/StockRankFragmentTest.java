package app.market;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.res.IdRes;
import app.res.StringRes;
import com.velrodor.common.widget.UPEmptyView;

/**
 * The watchlist tab of the money-flow rank (type -1) as the money-flow screen starts it: with no
 * stock in the watchlist no rank is asked for, and the empty view offers the search instead.
 */
@RunWith(RobolectricTestRunner.class)
public class StockRankFragmentTest {

    @Test
    public void emptyWatchlistShowsTheSearchOfferUnderTheWatchlistColumns() {
        // The watchlist lives for the process: earlier tests' stocks go.
        app.user.GroupManager.deleteStocks(org.robolectric.RuntimeEnvironment.getApplication(), app.user.GroupManager.getAccounts(org.robolectric.RuntimeEnvironment.getApplication()), null);
        StockRankFragment page = StockRankFragment.newInstance(-1);
        FragmentActivity activity = MlistPages.host(page, true);

        assertEquals("自选", page.getPageNameFor(activity));
        UPEmptyView empty = page.getView().findViewById(IdRes.An);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(StringRes.Gd), empty.getTitleView().getText().toString());
        assertEquals(Arrays.asList(activity.getString(StringRes.e6), activity.getString(StringRes.n6), activity.getString(StringRes.c4),
                activity.getString(StringRes.E5), activity.getString(StringRes.T5), activity.getString(StringRes.V5),
                activity.getString(StringRes.V4), activity.getString(StringRes.W4)),
                MlistPages.headerTitles(page.getView()));
    }
}
