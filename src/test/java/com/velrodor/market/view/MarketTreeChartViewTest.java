/*
 * Both tests create the tree chart on the application context and give it ranked rects. They run
 * an exact 400 by 300 measure and then inspect the tiles the chart holds as children. The first
 * test checks that a lone rect's tile is measured at the full 400 by 300. The second test feeds
 * two rects and then one, and expects the child count to drop to one.
 */
package com.velrodor.market.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.geometry.RankedRect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Each tile is measured at the size of its laid-out rect.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTreeChartViewTest {

    @Test
    public void tilesAreMeasuredAtTheirRectSize() {
        MarketTreeChartView view = new MarketTreeChartView(RuntimeEnvironment.getApplication(), null);
        // The view has 400 by 300 bounds before setData and is measured at the same size
        // afterwards, so the rect layout and the measure pass work over the same area.
        view.layout(0, 0, 400, 300);
        RankedRect rect = new RankedRect();
        rect.originY = 1;
        rect.text = "A";
        List<RankedRect> rects = new ArrayList<>();
        rects.add(rect);
        view.setData(rects);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        View tile = view.getChildAt(0);
        assertEquals(400, tile.getMeasuredWidth());
        assertEquals(300, tile.getMeasuredHeight());
    }

    @Test
    public void fewerRectsLeaveNoStaleTiles() {
        MarketTreeChartView view = new MarketTreeChartView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 400, 300);
        List<RankedRect> rects = new ArrayList<>();
        for (String text : new String[] {"A", "B"}) {
            RankedRect rect = new RankedRect();
            rect.originY = 1;
            rect.text = text;
            rects.add(rect);
        }
        view.setData(rects);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // subList(0, 1) is a view of the same list holding only the first rect. A chart that only
        // ever added tiles would still have two children after this second measure.
        view.setData(rects.subList(0, 1));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(1, view.getChildCount());
    }
}
