package com.velrodor.market.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fields.MarketIntents;
import app.geometry.RankedRect;
import app.res.IdRes;
import com.velrodor.market.view.MarketTreeChartView;
import app.market.ranking.DragonHeadFragment;

/** The constituents of a money-flow block, opened from its cell in the block map. */
@RunWith(RobolectricTestRunner.class)
public class MarketZJFYConstituentActivityTest {

    @Test
    public void isTitledWithTheTappedBlock() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RankedRect cell = new RankedRect();
        cell.kind = 1;
        cell.text = "银行";
        cell.code = "880001";
        MarketIntents.startConstituent(from, cell);
        MarketZJFYConstituentActivity activity = Robolectric.buildActivity(MarketZJFYConstituentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("银行", ((TextView) activity.findViewById(IdRes.title_text)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.zjfy_constituent_container) instanceof DragonHeadFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.zjfy_constituent_container).getView().findViewById(IdRes.market_tree_chart_view) instanceof MarketTreeChartView);
    }
}
