package com.velrodor.market.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fields.IndicatorFactory;
import app.market.index.IndexItem;
import app.res.IdRes;
import app.res.StringRes;

/** The indicator settings page, opened as the chart guide opens it: titled with the pinned basic indicator; no index closes it. */
@RunWith(RobolectricTestRunner.class)
public class MarketIndexSettingActivityTest {

    @Test
    public void titlesThePinnedIndicatorAndClosesWithoutOne() {
        Context context = RuntimeEnvironment.getApplication();
        IndexItem item = IndicatorFactory.createIndicatorState(context, true, 0, 3001);
        Intent intent = new Intent(context, MarketIndexSettingActivity.class).putExtra("index", item).putExtra("landscape", false);
        MarketIndexSettingActivity activity = Robolectric.buildActivity(MarketIndexSettingActivity.class, intent).setup().get();

        String name = item.name == null || item.name.isEmpty() ? "--" : item.name;
        assertEquals(context.getString(StringRes.indexSettingBasicPrefix) + "-" + name + " (" + context.getString(StringRes.indexSettingPinned) + ")",
                ((TextView) activity.findViewById(IdRes.titleText)).getText().toString());

        assertTrue(Robolectric.buildActivity(MarketIndexSettingActivity.class, new Intent(context, MarketIndexSettingActivity.class)).setup().get().isFinishing());
    }
}
