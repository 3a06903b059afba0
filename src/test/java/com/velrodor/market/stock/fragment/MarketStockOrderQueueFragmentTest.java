/*
 * Signs the user out, shows an order-queue tab for 600000 on a StockPageHost page, and checks that
 * the guide is shown in place of the content. A click on the open view must then start an activity
 * that resolves to the login activity.
 */
package com.velrodor.market.stock.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.velrodor.market.MarketResources;
import com.velrodor.market.stock.StockPageHost;
import com.velrodor.sdk.market.StockItem;
import user.UserManager;

/** Without the level-2 right the order-queue tab shows its guide, and "open" sends a signed-out user to sign in. */
@RunWith(RobolectricTestRunner.class)
public class MarketStockOrderQueueFragmentTest {

    @Test
    public void withoutLevel2TheGuideShowsAndOpenAsksToSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Logging out first makes the signed-out path run whatever state an earlier test left
        // behind.
        UserManager.logout(app, null);
        MarketStockOrderQueueFragment queue = new MarketStockOrderQueueFragment();
        queue.setData(new StockItem(1, "600000"));
        View root = StockPageHost.show(queue).getView();

        assertEquals(View.VISIBLE, root.findViewById(MarketResources.id.up_market_l2_guide).getVisibility());
        assertEquals(View.GONE, root.findViewById(MarketResources.id.up_market_l2_content).getVisibility());

        root.findViewById(MarketResources.id.up_market_l2_open).performClick();
        // The started intent is resolved through the package manager, so the check holds whether
        // the intent names its target directly or reaches it by action.
        Intent login = shadowOf(queue.getActivity()).getNextStartedActivity();
        assertEquals("com.velrodor.user.activity.UserLoginActivity",
                app.getPackageManager().resolveActivity(login, 0).activityInfo.name);
    }
}
