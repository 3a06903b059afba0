/*
 * Starts a TafStandInServer for each test, points DeviceInfo at its address and resets the three
 * client holders, then repeats the resets after stopping it. The test builds MainActivity, moves
 * its pager to page 3 and waits for the latest-subjects list. It then clicks the list's title and
 * builds the opportunity page from the intent that click started. Every read of server data is
 * wrapped in waitFor, because the answers arrive asynchronously.
 */
package com.velrodor.market.subject;

import static com.velrodor.market.activity.StandInScreens.bind;
import static com.velrodor.market.activity.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.market.R;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.res.IdRes;
import app.taf.DeviceInfo;
import standin.TafStandInServer;

/**
 * The home's subject tab lists the theme servant's subjects, newest drive event first, and its
 * "latest opportunities" title opens the opportunity page with each theme's change and two leading stocks.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketSubjectOpportunityActivityTest {

    /**
     * A fresh server is created for each test in setUp and stopped in tearDown.
     */
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        // The resets come after the address change, and tearDown repeats them, so no later test
        // reuses clients that were tied to this server.
        market.blockchange.BlockChangeClients.reset();
        app.quote.QuoteClients.reset();
        MarketClients.reset();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        market.blockchange.BlockChangeClients.reset();
        app.quote.QuoteClients.reset();
        MarketClients.reset();
    }

    @Test
    public void subjectTabListsTheSubjectsAndOpensTheOpportunities() {
        // The activity is built without an intent, so it opens its default page before the pager
        // is moved.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(com.velrodor.teach.R.id.up_base_ui_nested_scroll_id_content)).setCurrentItem(3);
        // theme_list.csv's newest drive event (固态电池) first, then 白酒.
        View second = main.findViewById(R.id.up_news_subject_lastest_item_2);
        TextView name = second.findViewById(R.id.up_news_subject_last_code_name);
        // The test waits on the second item, 白酒; by then the first item, 固态电池, is expected to be
        // filled as well.
        waitFor(() -> "白酒".equals(name.getText().toString()));
        assertEquals("固态电池", ((TextView) main.findViewById(R.id.up_news_subject_lastest_item_1).findViewById(R.id.up_news_subject_last_code_name)).getText().toString());
        // 五粮液 +10.00% and 贵州茅台 -1.49%
        assertEquals("+4.25%", ((TextView) second.findViewById(R.id.up_news_subject_last_code_ratio)).getText().toString());

        main.findViewById(R.id.up_news_subject_title_last_opportunity).performClick();
        // The intent comes from the title click above; without that click, getNextStartedActivity
        // would have nothing to return.
        Activity page = Robolectric.buildActivity(MarketSubjectOpportunityActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = ((UPPullToRefreshRecyclerView) page.findViewById(IdRes.subjectOpportunityList)).getRefreshableView();
        // The wait ends only when all seven themes served for the page have arrived.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        // Position 1, the second row, holds 白酒, the same theme that sits second on the subject
        // tab; its first leader is 五粮液 at +10.00%.
        View row = bind(list, 1);
        assertEquals("白酒", ((TextView) row.findViewById(IdRes.item_name)).getText().toString());
        assertEquals("五粮液", ((TextView) row.findViewById(IdRes.item_detail_name1)).getText().toString());
        assertEquals("+10.00%", ((TextView) row.findViewById(IdRes.item_detail_amount1)).getText().toString());
        // The theme's own change is its quote (stockHq): its members' mean, as the subject tab shows it.
        waitFor(() -> "+4.25%".equals(((TextView) bind(list, 1).findViewById(IdRes.item_balance)).getText().toString()));
        assertEquals("+4.25%", ((TextView) bind(list, 1).findViewById(IdRes.item_balance)).getText().toString());
    }
}
