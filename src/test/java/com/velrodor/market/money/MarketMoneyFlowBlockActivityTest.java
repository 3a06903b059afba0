package com.velrodor.market.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.R;
import com.velrodor.market.view.MarketTreeChartView;
import app.market.ranking.TreeChartFragment;

/** The block page, opened as the money-flow page opens it, shows the asked tab and hands its type back. */
@RunWith(RobolectricTestRunner.class)
public class MarketMoneyFlowBlockActivityTest {

    @Test
    public void opensTheAskedTabAndReturnsItsTypeOnBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketMoneyFlowBlockActivity.class);
        intent.putExtra("type", "industry");
        MarketMoneyFlowBlockActivity activity = Robolectric.buildActivity(MarketMoneyFlowBlockActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.market_money_block_vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof TreeChartFragment);
        assertTrue(((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.market_tree_chart_view) instanceof MarketTreeChartView);

        pager.setCurrentItem(2);
        activity.findViewById(R.id.title_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("region", shadowOf(activity).getResultIntent().getStringExtra("type"));
    }
}
