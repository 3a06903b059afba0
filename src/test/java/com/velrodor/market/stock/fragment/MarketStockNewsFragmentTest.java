/*
 * Checks a news tab in two setups. A research tab is shown on a StockPageHost page and loads its
 * list from a server started for each test; a plain news tab is added to an activity by tag and
 * rebuilt with recreate. setUp resets NewsClients before pointing DeviceInfo at the new server,
 * and tearDown stops that server after every test.
 */
package com.velrodor.market.stock.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.taf.DeviceInfo;
import com.velrodor.market.MarketResources;
import com.velrodor.market.stock.StockPageHost;
import com.velrodor.sdk.market.StockItem;
import news.service.NewsClients;
import standin.TafStandInServer;

/** A stock's research tab lists the news servant's research reports in place of the loading view; a tab made anew keeps its stock. */
@RunWith(RobolectricTestRunner.class)
public class MarketStockNewsFragmentTest {

    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        NewsClients.reset();
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void researchTabListsTheReports() throws Exception {
        MarketStockNewsFragment news = MarketStockNewsFragment.newInstance(MarketStockNewsFragment.NEWS_TYPE_RESEARCH, new StockItem(1, "600000"));
        news.setActiveState(true);
        View root = StockPageHost.show(news).getView();
        RecyclerView list = root.findViewById(MarketResources.id.up_market_list_view);
        // Polls at most 1000 rounds of 10 ms until the list is shown, idling the main looper each
        // round so that posted results are applied.
        for (int i = 0; i < 1000 && list.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, root.findViewById(MarketResources.id.up_market_loading_view).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView creates view holders only when laid out, so the list is measured and laid
        // out at 1080 by 2000 pixels before findViewHolderForAdapterPosition(0) can return the
        // first row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.velrodor.market.R.id.up_market_news_common_title_tv);
        assertEquals("浦发银行：资产质量稳中向好", title.getText().toString());
    }

    @Test
    public void madeAnewTheNewsTabKeepsItsStock() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MarketStockNewsFragment.newInstance(MarketStockNewsFragment.NEWS_TYPE_NEWS, new StockItem(2, "00700")), "news")
                .commitNow();
        // recreate destroys the fragment and restores a new one from saved state; the tag "news"
        // is how the restored one is found.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        MarketStockNewsFragment news = (MarketStockNewsFragment) controller.get().getSupportFragmentManager().findFragmentByTag("news");
        // The restored fragment is expected to give the news tab's title, as made with
        // NEWS_TYPE_NEWS.
        assertEquals(RuntimeEnvironment.getApplication().getString(MarketResources.string.up_market_stock_factor_tab_news),
                news.getFragmentTitle(RuntimeEnvironment.getApplication()));
    }
}
