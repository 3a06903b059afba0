/*
 * Feeds MarketCJEMinuteView hand-built MarketVolume maps and checks the per-minute items it
 * derives, then draws it into a bitmap. A second test selects the last item by touch, shrinks the
 * data to one item and long-presses. Each test first gives the view a header holding a TextView
 * for every id the view fills.
 */
package com.velrodor.market.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.res.IdRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model2.MarketVolume;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketCJEMinuteViewTest {

    /**
     * Turns flat key/value pairs into a map, so series(570, 100, 571, 50) gives {570=100.0,
     * 571=50.0}. Keys are truncated to int, and an odd count of arguments throws on the missing
     * last value.
     */
    private static Map<Integer, Double> series(double... pairs) {
        Map<Integer, Double> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((int) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void setDataBuildsRunningTotalsFromConvertedSeriesAndDraws() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout header = new FrameLayout(app);
        // Every id the view writes to gets a TextView inside the header that is passed to setView.
        for (int id : new int[] {IdRes.itemAmount, IdRes.itemDiff, IdRes.itemRatio, IdRes.itemRefAmount,
                IdRes.summaryAverage, IdRes.summaryDiff, IdRes.summaryRatio}) {
            TextView text = new TextView(app);
            text.setId(id);
            header.addView(text);
        }
        MarketCJEMinuteView view = new MarketCJEMinuteView(app, null);
        view.setView(header);

        // Two markets, as the converter fills them: minute amounts, the previous day's minute
        // amounts, and day volumes. Key 780 is left out of the minute series.
        MarketVolume sh = new MarketVolume();
        sh.amounts = series(570, 100, 571, 50, 780, 999);
        sh.preVolumes = series(570, 80, 571, 40, 780, 999);
        // These day volumes do not feed into the minute items checked below.
        sh.volumes = series(20261214, 6000, 20261215, 1200);
        MarketVolume sz = new MarketVolume();
        sz.amounts = series(570, 20);
        sz.preVolumes = series(570, 20, 571, 10);
        view.setData(new ArrayList<>(Arrays.asList(sh, sz)), 400);

        List<MarketCJEMinuteView.MinuteItem> items = view.getMinuteItems();
        assertEquals(2, items.size());
        // For minute 570, the amount is the sum of both markets, 100 + 20 = 120, and the reference
        // is 80 + 20 = 100.
        assertEquals(120, items.get(0).amount, 1e-9);
        assertEquals(100, items.get(0).refAmount, 1e-9);
        // Each total runs on from the last minute: 120 + 50 = 170. The reference is 100 + 40 + 10
        // = 150, because sz's minute-571 reference counts even though sz has no minute-571 amount.
        assertEquals(170, items.get(1).amount, 1e-9);
        assertEquals(150, items.get(1).refAmount, 1e-9);
        // The value 0.05 matches the first difference, 120 − 100 = 20, divided by the 400 passed
        // to setData.
        assertEquals(0.05, items.get(0).ratio, 1e-9);

        // The view is measured and laid out at exactly 600 by 400 before drawing; a graph rect
        // wider than zero shows that layout computed a plot area.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 400);
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertTrue(view.getGraphRect().width() > 0);
    }

    @Test
    public void longPressAfterTheDataShrinksKeepsTheView() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout header = new FrameLayout(app);
        for (int id : new int[] {IdRes.itemAmount, IdRes.itemDiff, IdRes.itemRatio, IdRes.itemRefAmount,
                IdRes.summaryAverage, IdRes.summaryDiff, IdRes.summaryRatio}) {
            TextView text = new TextView(app);
            text.setId(id);
            header.addView(text);
        }
        MarketCJEMinuteView view = new MarketCJEMinuteView(app, null);
        view.setView(header);
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 400);
        MarketVolume day = new MarketVolume();
        day.amounts = series(570, 100, 571, 50);
        day.preVolumes = series(570, 80, 571, 40);
        view.setData(new ArrayList<>(Arrays.asList(day)), 400);

        // A touch at the right end selects the last of two items; the next answer holds one item.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 599, 100, 0));
        MarketVolume shorter = new MarketVolume();
        shorter.amounts = series(570, 100);
        shorter.preVolumes = series(570, 80);
        view.setData(new ArrayList<>(Arrays.asList(shorter)), 400);

        // The touch above selected item 1, which no longer exists after the second setData; the
        // long press must still be handled, and the data must keep its one item.
        assertTrue(view.performLongClick());
        assertEquals(1, view.getMinuteItems().size());
    }
}
