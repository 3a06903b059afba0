/*
 * Gives MarketEarningEffectView four rows, lays it out at a fixed width and collects the group
 * titles of its children in child order. The result shows which rows became groups and in what
 * order.
 */
package com.velrodor.market.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.res.IdRes;
import model2.DriveItem;

/** The earning-effect table: board groups by height, highest first, the summary row last, other rows dropped. */
@RunWith(RobolectricTestRunner.class)
public class MarketEarningEffectViewTest {

    /**
     * Builds a row of the given type and value with one stock per name. The codes follow position,
     * "600000", "600001" and so on, and setCode is 1 for every stock.
     */
    private static DriveItem.Row row(int type, int value, String... names) {
        DriveItem.Row r = new DriveItem.Row();
        r.type = type;
        r.value = value;
        r.stocks = new ArrayList<>();
        for (String n : names) {
            DriveItem.LimitStock s = new DriveItem.LimitStock();
            s.setCode = 1;
            s.code = "60000" + r.stocks.size();
            s.name = n;
            r.stocks.add(s);
        }
        return r;
    }

    @Test
    public void ordersBoardGroupsByHeightWithTheSummaryLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarketEarningEffectView view = new MarketEarningEffectView(activity, null);
        activity.setContentView(view);

        // The type-0 rows become the 3板 group (value 3) and the 首板 group (value 1). The type-22
        // row becomes 合计, and the type-7 row produces no title.
        view.setData(Arrays.asList(row(22, 0, "A", "B", "C"), row(0, 1, "A"), row(7, 9, "X"), row(0, 3, "B", "C")));
        // An UNSPECIFIED height lets the view take its content's height, which the layout call
        // then uses.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView title = view.getChildAt(i).findViewById(IdRes.market_earning_effect_group_title);
            // Children without a group title view are skipped, so only group headers are counted.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        assertEquals(Arrays.asList("3板", "首板", "合计"), titles);
    }
}
