/*
 * Covers MarketL2LightActivity against a TafStandInServer in two ways: a fresh start must show the
 * title, two tabs and the first tab's rows, and a start followed by recreate() must still load the
 * second tab's own list. Each test gives DeviceInfo the server's url before building the activity
 * and stops the server in its finally block.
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
import com.velrodor.market.l2.fragment.MarketL2LightFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.taf.DeviceInfo;
import standin.TafStandInServer;

@RunWith(RobolectricTestRunner.class)
public class MarketL2LightActivityTest {

    /** The up and down signal lists are tabs, opened as the main page opens them for a Level-2 user; the open tab lists the servant's stocks. */
    @Test
    public void signalTabsShowTheServantsRows() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            // Set before the activity is built so its first start already sees the server's
            // address.
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(context, MarketL2LightActivity.class);
            MarketL2LightActivity activity = Robolectric.buildActivity(MarketL2LightActivity.class, intent).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            assertEquals(context.getString(R.string.up_market_l2_light_title), ((TextView) activity.findViewById(R.id.up_market_title_view)).getText().toString());
            ViewPager pager = activity.findViewById(R.id.up_market_view_pager);
            assertEquals(2, pager.getAdapter().getCount());
            View page = pager.getChildAt(0);
            // The first page view must be the view of the adapter's first fragment, so the rows
            // read next are the first tab's.
            assertSame(page, ((MarketL2LightFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)).getView());
            assertEquals("000858", L2ListRows.firstCode(page));
        } finally {
            server.stop();
        }
    }

    /** The down tab, recreated by the system as on rotation, still lists the down signals (300750 in l2_lists.csv). */
    @Test
    public void recreatedDownTabStillListsTheDownSignals() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            Context context = RuntimeEnvironment.getApplication();
            // The controller is kept, not just the activity, because recreate() has to be called
            // on it.
            org.robolectric.android.controller.ActivityController<MarketL2LightActivity> controller =
                    Robolectric.buildActivity(MarketL2LightActivity.class, new Intent(context, MarketL2LightActivity.class)).setup();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Destroys the activity and builds a new one from its saved state, as a configuration
            // change does; the tab fragments come back through the FragmentManager.
            controller.recreate();
            // get() now returns the new instance; the activity from before recreate() has been
            // destroyed, so views must be looked up again.
            MarketL2LightActivity activity = controller.get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = activity.findViewById(R.id.up_market_view_pager);
            // false switches to tab 1 without the scroll animation; the idle that follows lets the
            // pager settle on it.
            pager.setCurrentItem(1, false);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each
            // page's fragment, so this finds the fragment at position 1 through the
            // FragmentManager.
            View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1").getView();
            // Expecting 300750, not the first tab's 000858, shows the recreated second tab kept
            // its own list type.
            assertEquals("300750", L2ListRows.firstCode(page));
        } finally {
            server.stop();
        }
    }
}
