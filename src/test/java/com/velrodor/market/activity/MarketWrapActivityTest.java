package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.market.FixedColumnListFragment;
import app.fields.MarketIntents;
import app.market.RankListFragment;
import app.res.R;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import app.res.IdRes;
import app.ui3.BaseFragment;

/** The wrapper page that hosts one market list, opened the way the market pages open it. */
@RunWith(RobolectricTestRunner.class)
public class MarketWrapActivityTest {

    private static MarketWrapActivity open(int business) {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketIntents.startWrap(from, business);
        return Robolectric.buildActivity(MarketWrapActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void hostsTheListUnderItsNameAndClosesForAnUnknownOne() {
        MarketWrapActivity activity = open(MarketWrapActivity.BUSINESS_ZXZS);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(IdRes.wrap_content);
        assertTrue(page instanceof FixedColumnListFragment);
        assertTrue(page.getView().findViewById(IdRes.fixed_column_view) instanceof UPFixedColumnView);
        assertEquals(((BaseFragment) page).getPageNameFor(activity), ((TextView) activity.findViewById(IdRes.wrap_title)).getText().toString());

        assertTrue(open(-1).isFinishing());
    }

    @Test
    public void hostsTheRankListWithItsTable() {
        MarketWrapActivity activity = open(MarketWrapActivity.BUSINESS_GRIRBD);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(IdRes.wrap_content);
        assertTrue(page instanceof RankListFragment);
        assertEquals(activity.getString(R.string.un_market_rank_page_f5_name), ((TextView) activity.findViewById(IdRes.wrap_title)).getText().toString());
        assertTrue(((ViewGroup) page.getView().findViewById(R.id.un_market_zf_table)).getChildCount() > 0);
    }
}
