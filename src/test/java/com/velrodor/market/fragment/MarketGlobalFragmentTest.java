/*
 * Opens MainActivity with DeviceInfo pointed at a TafStandInServer, navigates to the
 * global-markets page and checks one section title and the foreign-exchange list. setUp resets
 * MarketClients after setting the address, and tearDown resets it again after stopping the server,
 * so each test starts with fresh clients. The test waits for the third exchange row to show the
 * server's quote, then checks its name against the resource arrays. Clicking that row must start
 * an activity whose "default" extra is the row's index.
 */
package com.velrodor.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velrodor.market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.taf.DeviceInfo;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.MainActivity;
import com.velrodor.teach.widget.TeachTabHost;
import standin.TafStandInServer;

/** The global-markets page, opened from the program's market tab: each section is titled from resources and lists its items by name with the stand-in's quotes; a row opens that stock. */
@RunWith(RobolectricTestRunner.class)
public class MarketGlobalFragmentTest {

    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        MarketClients.reset();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        MarketClients.reset();
    }

    @Test
    public void sectionsListItemsWithTheirQuotesAndRowsOpenTheirStock() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainActivity activity = controller.get();
            ((TeachTabHost) activity.findViewById(com.velrodor.teach.R.id.main_tab)).getTabAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.up_market_main_segment_market).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = activity.findViewById(R.id.up_market_view_pager);
            // The global page is taken as the pager's last item, whatever the number of pages.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);

            String[] titles = activity.getResources().getStringArray(R.array.up_market_global_titles);
            assertEquals(titles[3], ((TextView) activity.findViewById(R.id.up_market_bulk_commodity_title)
                    .findViewById(R.id.market_expandable_title_text)).getText().toString());

            ViewGroup list = activity.findViewById(R.id.up_market_foreign_exchange_list);
            String[] names = activity.getResources().getStringArray(R.array.up_market_global_foreign_exchange_names);
            String[] codes = activity.getResources().getStringArray(R.array.up_market_global_foreign_exchange_codes);
            // The third row's quote of markets.csv (美元日元).
            String price = ColorUtils.formatPrice(server.stocks.get(0, codes[2]).price(), 2);
            // The loop waits for both at least three rows and the third row's price, since rows
            // can appear before their quotes fill them. It gives up after about ten seconds.
            for (int i = 0; i < 1000 && (list.getChildCount() < 3
                    || !price.equals(((TextView) list.getChildAt(2).findViewById(R.id.up_market_price)).getText().toString())); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The list holds six rows; names[2] and codes[2] describe the same third row.
            assertEquals(6, list.getChildCount());
            assertEquals(names[2], ((TextView) list.getChildAt(2).findViewById(R.id.up_market_name)).getText().toString());
            assertEquals(price, ((TextView) list.getChildAt(2).findViewById(R.id.up_market_price)).getText().toString());

            list.getChildAt(2).performClick();
            // The started intent carries the clicked row's position, 2, as "default"; -1 would
            // show the extra is missing.
            assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("default", -1));
        } finally {
            // Tearing the controller down in finally releases the activity even when an assertion
            // fails.
            controller.pause().stop().destroy();
        }
    }
}
