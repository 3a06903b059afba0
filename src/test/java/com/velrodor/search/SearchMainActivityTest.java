package com.velrodor.search;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.market.ui3.ViewIds;
import com.velrodor.common.widget.UPAdapterListView;
import androidx.fragment.app.Fragment;
import app.market.ui3.TopStockFragment;

@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

    @Test
    public void emptyQueryShowsTheHomePageAndTypingTheResults() {
        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("empty") instanceof SearchHomeFragment);
        assertTrue(activity.findViewById(app.market.ui3.R.id.up_search_theme_stock_list_view) instanceof UPAdapterListView);
        assertTrue(activity.findViewById(app.market.ui3.R.id.up_search_top_stock_list_view) instanceof UPAdapterListView);
        assertTrue(hasPage(activity.getSupportFragmentManager().findFragmentByTag("empty"), TopStockFragment.class));
        ((EditText) activity.findViewById(ViewIds.searchInput)).setText("600");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("result") instanceof SearchTabsFragment);
        assertTrue(hasPage(activity.getSupportFragmentManager().findFragmentByTag("result"), SearchHomeFragment2.class));
    }

    /** Whether the host shows a child page of the type. */
    private static boolean hasPage(Fragment host, Class<?> type) {
        for (Fragment page : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page) && page.getView() != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachResultTabGetsItsListPage() {
        assertTrue(SearchListBaseFragment.createFragment(1, null, null) instanceof StockSearchFragment);
        assertTrue(SearchListBaseFragment.createFragment(7, null, null) instanceof AllSearchFragment);
        assertTrue(SearchListBaseFragment.createFragment(5, null, null) instanceof SearchListFragment);
    }
}
