/*
 * One Robolectric test. A MarketHSXSHeaderView is given a StockData, and a click on its "more"
 * view starts MarketXSListActivity, checked by the intent's component class. Started from that
 * intent, the screen stays open, shows the stock's name as its title and has its list view.
 * Started with a bare intent, it finishes during setup.
 */
package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velrodor.market.view.MarketHSXSHeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.market.data.StockData;
import res.IdRes;

/** The clue list of one stock, opened by the XS header's "more" with the stock's setCode, code and name. */
@RunWith(RobolectricTestRunner.class)
public class MarketXSListActivityTest {

    @Test
    public void opensFromTheHeaderWithTheStockInItsTitle() throws Exception {
        // Resets the process-wide market clients so that state from earlier tests does not reach
        // the header or the list.
        com.velrodor.sdk.market.internal.MarketClients.reset();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The header is built on a plain Activity with no attributes, so the activity it starts is
        // recorded by that host's shadow.
        MarketHSXSHeaderView header = new MarketHSXSHeaderView(host, null);
        StockData stock = new StockData(0, "000001");
        stock.name = "平安银行";
        // The header needs its stock set before "more" can carry the stock's setCode, code and
        // name.
        header.setData(stock);
        header.findViewById(IdRes.xs_more).performClick();

        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(MarketXSListActivity.class.getName(), intent.getComponent().getClassName());
        MarketXSListActivity activity = Robolectric.buildActivity(MarketXSListActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("平安银行", ((TextView) activity.findViewById(IdRes.xs_title)).getText().toString());
        assertNotNull(activity.findViewById(IdRes.xs_list));

        // With no stock in the intent, the screen finishes during setup.
        MarketXSListActivity noStock = Robolectric.buildActivity(MarketXSListActivity.class).setup().get();
        assertTrue(noStock.isFinishing());
    }
}
