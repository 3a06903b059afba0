package com.velrodor.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.taf.DeviceInfo;
import standin.StockFile;
import standin.TafStandInServer;

/**
 * The Hong Kong page: the index strip names the indexes from resources and the four rank sections are titled;
 * opened from the market home's tab, its rise section lists the stand-in's biggest riser first.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketHKFragmentTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void indexStripAndSectionsAreNamed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketHKFragment page = new MarketHKFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        String[] names = activity.getResources().getStringArray(R.array.up_market_hk_index_names);
        ViewGroup strip = root.findViewById(R.id.up_market_index_content);
        assertEquals(names[1], text(strip.getChildAt(1), R.id.h_three_child_line1));

        String[] titles = activity.getResources().getStringArray(R.array.up_market_hk_titles);
        assertEquals(titles[2], text(root.findViewById(R.id.up_market_cyb_rise_title), R.id.market_expandable_title_text));
    }

    @Test
    public void riseSectionListsTheBiggestRiserFirst() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            MarketHqMainFragment home = new MarketHqMainFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
            ((ViewPager) home.getView().findViewById(R.id.up_market_view_pager)).setCurrentItem(2);
            StockFile.Stock top = server.stocks.stocks.get(0);
            for (StockFile.Stock stock : server.stocks.stocks) {
                if (stock.chg() > top.chg()) {
                    top = stock;
                }
            }
            ViewGroup rise = null;
            for (int i = 0; i < 1000 && (rise == null || rise.getChildCount() == 0); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                rise = activity.findViewById(R.id.up_market_zb_rise_list);
            }
            assertEquals(top.name, firstText(rise.getChildAt(0)));
        } finally {
            server.stop();
        }
    }

    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
