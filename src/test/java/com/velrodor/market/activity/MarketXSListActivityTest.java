package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.IdRes;

/** The clue list of one stock, opened with the setCode, code and name extras as the XS header's "more" does. */
@RunWith(RobolectricTestRunner.class)
public class MarketXSListActivityTest {

    @Test
    public void showsTheStockInItsHeaderAndFinishesWithoutAStock() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketXSListActivity.class);
        intent.putExtra("setCode", 0);
        intent.putExtra("code", "000001");
        intent.putExtra("name", "平安银行");
        MarketXSListActivity activity = Robolectric.buildActivity(MarketXSListActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("平安银行", ((TextView) activity.findViewById(IdRes.xs_title)).getText().toString());
        assertNotNull(activity.findViewById(IdRes.xs_list));

        MarketXSListActivity noStock = Robolectric.buildActivity(MarketXSListActivity.class).setup().get();
        assertTrue(noStock.isFinishing());
    }
}
