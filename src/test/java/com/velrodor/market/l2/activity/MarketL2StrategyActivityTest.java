/*
 * Checks that MarketL2StrategyActivity, given strategy type "PKS" through KEY_STRATEGY_TYPE, shows
 * the PKS title and four tabs, and that its first tab lists rows from a TafStandInServer.
 * DeviceInfo gets the server's url before the activity is built, and the server is stopped in the
 * finally block.
 */
package com.velrodor.market.l2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.market.R;
import com.velrodor.market.l2.fragment.MarketL2StrategyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.taf.DeviceInfo;
import standin.TafStandInServer;

@RunWith(RobolectricTestRunner.class)
public class MarketL2StrategyActivityTest {

    /** A strategy opened from the main page gets its own tabs; the open tab lists the servant's stocks of that tab. */
    @Test
    public void strategyTabsShowTheServantsRows() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            Context context = RuntimeEnvironment.getApplication();
            // The extra picks the strategy; the title and the tab count of 4 checked below are the
            // ones for PKS.
            Intent intent = new Intent(context, MarketL2StrategyActivity.class).putExtra(MarketL2StrategyActivity.KEY_STRATEGY_TYPE, "PKS");
            MarketL2StrategyActivity activity = Robolectric.buildActivity(MarketL2StrategyActivity.class, intent).setup().get();
            // Lets the tasks queued during setup run before the title and pager are read.
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            assertEquals(context.getString(R.string.up_market_l2_pks_title), ((TextView) activity.findViewById(R.id.up_market_title_view)).getText().toString());
            ViewPager pager = activity.findViewById(R.id.up_market_view_pager);
            assertEquals(4, pager.getAdapter().getCount());
            View page = pager.getChildAt(0);
            // Child 0 of the pager must be the view of the adapter's first fragment, so the rows
            // read next belong to the first tab.
            assertSame(page, ((MarketL2StrategyFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)).getView());
            // 600036 must be the first row's code, read after firstCode's polling wait.
            assertEquals("600036", L2ListRows.firstCode(page));
        } finally {
            server.stop();
        }
    }
}
