/*
 * Drives MainActivity, opened by a block link, against a local TafStandInServer, and follows the
 * block fragment from its industry list to a stock page and back to the block board. The server
 * address is set and MarketClients reset before the activity is built, so its requests go to that
 * server. The test then idles the main looper until two industry rows arrive, checks the first
 * row, opens its stock page and waits for the price, and finally checks the section title, folds
 * it and opens the board through "more". Robolectric does not launch started activities, so each
 * one is taken from the shadow's queue of started intents and built by hand.
 */
package com.velrodor.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.market.R;
import com.velrodor.market.activity.MarketBlockActivity;
import com.velrodor.market.stock.MarketStockActivity;
import com.velrodor.market.view.MarketExpandableTitleView;
import com.velrodor.market.view.MarketFragmentTabHost;
import com.velrodor.teach.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.topic.ThemeBoardFragment;
import app.res.IdRes;
import app.taf.DeviceInfo;
import app.ui3.SchemeUrlHandler;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

/**
 * The block page, opened by the market tab's block link: four block-type sections titled from resources, the industry one
 * listing the stand-in's industry blocks by change with their leading stocks; a block row opens the block's stock page
 * with its name and price; tapping a title folds its list away, and a section's "more" opens the block board on that type's tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketBlockFragmentTest {

    /**
     * Searches the fragment tree depth-first and returns the first fragment of the type, or null
     * if none matches. It descends into a fragment's child manager only while that fragment is
     * added, so fragments that are not added are skipped together with their children.
     */
    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = type.isInstance(f) ? f : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void sectionsAreTitledFoldAndOpenTheirBoardTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TafStandInServer server = TafStandInServer.start();
        MarketClients.reset();
        DeviceInfo.setManualAddress(app, server.url());
        // The type=block query makes MainActivity show the block page, and setup() runs create,
        // start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, SchemeUrlHandler.buildIntent(app, "velrodor://market/main?type=block")).setup().get();
        // Runs the posted fragment transactions, so MarketBlockFragment exists and has a view
        // before find looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        View root = find(main.getSupportFragmentManager(), MarketBlockFragment.class).getView();
        ViewGroup industries = root.findViewById(R.id.up_market_industry_rise_list);
        // Polls for up to 1000 rounds of 10 ms, about ten seconds, idling the main looper so that
        // server answers posted to it can fill the list; it stops early once two rows exist.
        for (int i = 0; i < 1000 && industries.getChildCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, industries.getChildCount());
        // The four cells hold the block name, its change, its leading stock and that stock's
        // change, in the order of the expected array below.
        int[] cells = {R.id.up_market_tv1, R.id.up_market_tv2, R.id.up_market_tv3, R.id.up_market_tv4};
        // 银行's change: its members' mean (+0.59%, -2.34%, +2.08%)
        String[] first = {"银行", "+0.11%", "平安银行", "+2.08%"};
        for (int i = 0; i < cells.length; i++) {
            assertEquals(first[i], ((TextView) industries.getChildAt(0).findViewById(cells[i])).getText().toString());
        }

        // The click only records an intent on the shadow activity; the next line takes it and
        // builds MarketStockActivity from it.
        industries.getChildAt(0).performClick();
        MarketStockActivity stock = Robolectric.buildActivity(MarketStockActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View header = stock.findViewById(res.R.id.headerFragmentContainer);
        UPAutoSizeTextView name = header.findViewById(res.R.id.up_stock_name);
        UPAutoSizeTextView price = header.findViewById(res.R.id.up_stock_price);
        // Waits until the header shows the block's price, because the name and price load
        // asynchronously after setup.
        for (int i = 0; i < 1000 && !"52.67".equals(price.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server is stopped once the stock page has its price. The checks after this read view
        // state, resources and started intents.
        server.stop();
        MarketClients.reset();
        assertEquals("银行", name.getText().toString());
        assertEquals("52.67", price.getText().toString());
        String[] titles = app.getResources().getStringArray(R.array.up_market_block_titles);
        MarketExpandableTitleView title = root.findViewById(R.id.up_market_industry_rise_title);
        // Index 2 of up_market_block_titles is the industry section's title.
        assertEquals(titles[2], ((TextView) title.findViewById(R.id.market_expandable_title_text)).getText().toString());

        // Tapping the title folds the section, so its list goes GONE.
        title.performClick();
        assertEquals(View.GONE, root.findViewById(R.id.up_market_industry_rise_list).getVisibility());

        // "more" starts MarketBlockActivity. Its ThemeBoardFragment must open on tab 3, which is
        // "industry" in the hot/all/concept/industry/region order mapped below.
        title.findViewById(IdRes.market_expandable_title_more).performClick();
        Intent board = shadowOf(main).getNextStartedActivity();
        MarketBlockActivity activity = Robolectric.buildActivity(MarketBlockActivity.class, board).setup().get();
        ThemeBoardFragment page = (ThemeBoardFragment) activity.getSupportFragmentManager().findFragmentById(res.R.id.block_container);
        MarketFragmentTabHost tabHost = page.getView().findViewById(res.R.id.theme_board_tab_host);
        assertEquals("industry", new String[]{"hot", "all", "concept", "industry", "region"}[tabHost.getCurrentTab()]);
    }
}
