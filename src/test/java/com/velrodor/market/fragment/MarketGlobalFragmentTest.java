package com.velrodor.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.taf.DeviceInfo;
import standin.TafStandInServer;

/** The global-markets page: each section is titled from resources and, once active, lists its items by name; a row opens that stock. */
@RunWith(RobolectricTestRunner.class)
public class MarketGlobalFragmentTest {

    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sectionsListItemsAndRowsOpenTheirStock() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketGlobalFragment page = new MarketGlobalFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        String[] titles = activity.getResources().getStringArray(R.array.up_market_global_titles);
        View root = page.getView();
        assertEquals(titles[3], ((TextView) root.findViewById(R.id.up_market_bulk_commodity_title)
                .findViewById(R.id.market_expandable_title_text)).getText().toString());

        page.setActiveState(true);
        ViewGroup list = root.findViewById(R.id.up_market_foreign_exchange_list);
        for (int i = 0; i < 1000 && list.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String[] names = activity.getResources().getStringArray(R.array.up_market_global_foreign_exchange_names);
        assertEquals(6, list.getChildCount());
        assertEquals(names[2], ((TextView) list.getChildAt(2).findViewById(R.id.up_market_name)).getText().toString());

        list.getChildAt(2).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("default", -1));
    }
}
