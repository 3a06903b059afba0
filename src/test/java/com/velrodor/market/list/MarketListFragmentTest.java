package com.velrodor.market.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velrodor.market.R;
import com.velrodor.sdk.market.StockItem;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.taf.DeviceInfo;
import standin.StockFile;
import standin.TafStandInServer;

/** The market list page: one tab per list type, each tab showing its list; the ranking columns. */
@RunWith(RobolectricTestRunner.class)
public class MarketListFragmentTest {

    @Test
    public void tabsPickTheirLists() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketListFragment page = new MarketListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        String[] titles = activity.getResources().getStringArray(R.array.up_market_list_type_name);
        ViewGroup tabs = page.getView().findViewById(R.id.up_market_list_type_layout);
        assertEquals(6, tabs.getChildCount());
        assertEquals(titles[1], ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(shown(page) instanceof MarketListDetailFragment);

        tabs.getChildAt(1).performClick();
        page.getChildFragmentManager().executePendingTransactions();
        assertTrue(shown(page) instanceof MarketInflowListFragment);
    }

    @Test
    public void rankingColumnsFollowTheListType() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockItem stock = new StockItem(1, "600000");
        stock.price = 10.5;
        stock.changeRatio = 0.0123;
        stock.change = 0.13;
        stock.riseSpeed = 0.004;
        TextView view = new TextView(activity);

        MarketListDetailFragment rise = MarketListDetailFragment.instance(0);
        rise.onAttach(activity);
        rise.updateView(view, 2, stock);
        assertEquals("+1.23%", view.getText().toString());

        MarketListDetailFragment speed = MarketListDetailFragment.instance(1);
        speed.onAttach(activity);
        speed.updateView(view, 2, stock);
        assertEquals("+0.40%", view.getText().toString());
        speed.updateView(view, 1, stock);
        assertEquals("10.50", view.getText().toString());
    }

    @Test
    public void riseListShowsTheBiggestRiserFirst() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            MarketListFragment page = new MarketListFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            page.setActiveState(true);

            StockFile.Stock top = server.stocks.stocks.get(0);
            for (StockFile.Stock stock : server.stocks.stocks) {
                if (stock.chg() > top.chg()) {
                    top = stock;
                }
            }
            TextView code = null;
            for (int i = 0; i < 500 && (code == null || code.getText().length() == 0); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                code = shown(page).getView().findViewWithTag("code");
            }
            assertEquals(top.code, code.getText().toString());
        } finally {
            server.stop();
        }
    }

    private static Fragment shown(MarketListFragment page) {
        return page.getChildFragmentManager().findFragmentById(R.id.up_market_list_frame_layout);
    }
}
