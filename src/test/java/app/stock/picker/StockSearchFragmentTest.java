/*
 * Shows StockSearchFragment as a dialog with an empty stock list and a SearchCache searcher, then
 * checks the empty state and the close button. With no stocks, the empty view must be visible and
 * the list gone. After a click on close and an idle of the looper, no fragment may remain under
 * the tag the dialog was shown with.
 */
package app.stock.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.velrodor.sdk.marketui.Id;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import search.cache.SearchCache;

@RunWith(RobolectricTestRunner.class)
public class StockSearchFragmentTest {

    @Test
    public void withoutStocksShowsTheEmptyStateAndCloseDismisses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        StockSearchFragment fragment = new StockSearchFragment();
        // The searcher and stocks are set before show, so they are in place when the view is
        // built.
        fragment.setSearcher(new SearchCache());
        fragment.setStocks(new ArrayList<>(), null, null);
        fragment.show(manager, "ltgz_stock_select_dialog");
        ShadowLooper.idleMainLooper();

        View root = fragment.getView();
        assertEquals(View.VISIBLE, root.findViewById(Id.search_empty).getVisibility());
        assertEquals(View.GONE, root.findViewById(Id.search_list).getVisibility());

        root.findViewById(Id.search_close).performClick();
        // Dismissal goes through a fragment transaction, so the looper is idled before the tag
        // lookup.
        ShadowLooper.idleMainLooper();
        assertNull(manager.findFragmentByTag("ltgz_stock_select_dialog"));
    }
}
