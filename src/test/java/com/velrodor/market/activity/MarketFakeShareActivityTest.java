package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.ShareFragment;
import app.market.data.StockData;
import app.res.Ids;

/** The share page the stock, theme and surge pages open with their item. */
@RunWith(RobolectricTestRunner.class)
public class MarketFakeShareActivityTest {

    private static Intent share(StockData data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketFakeShareActivity.class);
        intent.putExtra("type", 4);
        if (data != null) {
            intent.putExtra("data", data);
        }
        return intent;
    }

    @Test
    public void sharesTheHandedItemUnderItsNameAndClosesWithoutOne() {
        StockData theme = new StockData(1, "880001");
        theme.name = "人工智能";
        MarketFakeShareActivity activity = Robolectric.buildActivity(MarketFakeShareActivity.class, share(theme)).setup().get();
        assertEquals("人工智能", ((TextView) activity.findViewById(Ids.market_theme_table_style_title)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(Ids.market_theme_table_style_content) instanceof ShareFragment);

        assertTrue(Robolectric.buildActivity(MarketFakeShareActivity.class, share(null)).setup().get().isFinishing());
    }
}
