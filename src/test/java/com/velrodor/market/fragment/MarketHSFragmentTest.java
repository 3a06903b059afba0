package com.velrodor.market.fragment;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.taf.DeviceInfo;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.MainActivity;
import com.velrodor.teach.widget.TeachTabHost;
import standin.TafStandInServer;

/**
 * The Shanghai/Shenzhen page: the index pager holds three indexes a page, named from resources; the
 * hot concepts are the stand-in's concept blocks, the one that fell least first.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketHSFragmentTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void indexPagesHoldThreeIndexesEach() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketHSFragment page = new MarketHSFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        String[] names = activity.getResources().getStringArray(R.array.up_market_hs_index_names);
        androidx.viewpager.widget.ViewPager pager = root.findViewById(R.id.up_market_index_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup firstPage = (ViewGroup) pager.getChildAt(0);
        assertEquals(names[1], text(firstPage.getChildAt(1), R.id.h_three_child_line1));
    }

    @Test
    public void marketTabShowsTheHotConceptsByChange() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        ActivityController<MainActivity> controller = null;
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            ((TeachTabHost) controller.get().findViewById(com.velrodor.teach.R.id.main_tab)).getTabAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            controller.get().findViewById(R.id.up_market_main_segment_market).performClick();
            ViewGroup concepts = null;
            for (int i = 0; i < 500 && (concepts == null || text(concepts.getChildAt(0), R.id.h_three_child_line1).isEmpty()); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                concepts = controller.get().findViewById(R.id.up_market_hot_concept_content);
            }
            assertEquals("白酒", text(concepts.getChildAt(0), R.id.h_three_child_line1));
            assertEquals("-0.47%", text(concepts.getChildAt(0), R.id.h_three_child_line2));
            assertEquals("新能源车", text(concepts.getChildAt(2), R.id.h_three_child_line1));
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop();
            MarketClients.reset();
        }
    }
}
