package com.velrodor.market.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.R;
import com.velrodor.market.view.MarketTreeChartView;
import app.market.ranking.TreeChartFragment;
import app.common.AppRouter;
import app.market.ranking.DragonHeadFragment;
import app.taf.DeviceInfo;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

/**
 * The block page, opened as the money-flow page opens it, shows the asked tab and hands its type back; its map holds
 * the blocks of the tab's kind with their flows (mfRank), and a block's cell opens its members (block2Stock),
 * each coloured by its change (grey when its change shows as "--").
 */
@RunWith(RobolectricTestRunner.class)
public class MarketMoneyFlowBlockActivityTest {

    @Test
    public void opensTheAskedTabAndReturnsItsTypeOnBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketMoneyFlowBlockActivity.class);
        intent.putExtra("type", "industry");
        MarketMoneyFlowBlockActivity activity = Robolectric.buildActivity(MarketMoneyFlowBlockActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.market_money_block_vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof TreeChartFragment);
        assertTrue(((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.market_tree_chart_view) instanceof MarketTreeChartView);

        pager.setCurrentItem(2);
        activity.findViewById(R.id.title_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("region", shadowOf(activity).getResultIntent().getStringExtra("type"));
    }

    @Test
    public void industryMapHoldsTheIndustryBlocksAndABlockOpensItsMembers() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            MarketTreeChartView map = showTree(openBlocks(server, "industry"));
            // the industry blocks of categories.csv: 880471 银行 and 880473 保险
            assertEquals(2, map.getChildCount());

            Intent members = null;
            for (int i = 0; i < map.getChildCount() && (members == null || !"银行".equals(members.getStringExtra("name"))); i++) {
                map.getChildAt(i).performClick();
                members = shadowOf(app).getNextStartedActivity();
            }
            assertEquals("880471", members.getStringExtra("code"));
            MarketZJFYConstituentActivity constituent = Robolectric.buildActivity(MarketZJFYConstituentActivity.class, members).setup().get();
            assertEquals("银行", ((TextView) constituent.findViewById(R.id.title_text)).getText().toString());
            assertTrue(constituent.getSupportFragmentManager().findFragmentById(R.id.zjfy_constituent_container) instanceof DragonHeadFragment);
            // its three members of blocks.csv, none unchanged
            MarketTreeChartView members3 = showTree(constituent);
            assertEquals(3, members3.getChildCount());
            for (int i = 0; i < 3; i++) {
                assertNotEquals(0xFF585E69, ((ColorDrawable) members3.getChildAt(i).getBackground()).getColor());
            }
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }

    @Test
    public void conceptMapQuotesEachBlockAsTheBlock() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            MarketTreeChartView map = showTree(openBlocks(server, "concept"));
            // the concept blocks of categories.csv (885001-885003), each with its block quote's price, so its change shows
            assertEquals(3, map.getChildCount());
            for (int i = 0; i < 3; i++) {
                assertNotEquals(0xFF585E69, ((ColorDrawable) map.getChildAt(i).getBackground()).getColor());
            }
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }

    /** A member's cell on a block's members map opens that member's stock page by its code. */
    @Test
    public void aMemberCellOpensItsStockByCode() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            MarketTreeChartView map = showTree(openBlocks(server, "industry"));
            Intent members = null;
            for (int i = 0; i < map.getChildCount() && (members == null || !"银行".equals(members.getStringExtra("name"))); i++) {
                map.getChildAt(i).performClick();
                members = shadowOf(app).getNextStartedActivity();
            }
            MarketTreeChartView members3 = showTree(Robolectric.buildActivity(MarketZJFYConstituentActivity.class, members).setup().get());
            members3.getChildAt(0).performClick();
            Intent stock = shadowOf(app).getNextStartedActivity();
            // the members of 880471 in blocks.csv
            assertTrue(stock.getData().getQueryParameter("code"), java.util.Arrays.asList("600000", "600036", "000001").contains(stock.getData().getQueryParameter("code")));
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }

    /** The fund flow of that kind opened as the app opens it against the server, then its map's button: the block map screen. */
    private static MarketMoneyFlowBlockActivity openBlocks(TafStandInServer server, String type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.setManualAddress(app, server.url());
        MarketClients.reset();
        AppRouter.openFundFlow(app, type);
        MarketMoneyFlowActivity flow = Robolectric.buildActivity(MarketMoneyFlowActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        flow.findViewById(R.id.title_right).performClick();
        return Robolectric.buildActivity(MarketMoneyFlowBlockActivity.class, shadowOf(flow).getNextStartedActivity()).setup().get();
    }

    /** Waits (up to 10 s) until the screen's shown map has cells, laid out on a phone screen. */
    private static MarketTreeChartView showTree(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        MarketTreeChartView shown = null;
        for (int i = 0; i < 1000 && (shown == null || shown.getChildCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            for (View v : root.getTouchables()) {
                if (v.getParent() instanceof MarketTreeChartView && ((View) v.getParent()).isShown()) {
                    shown = (MarketTreeChartView) v.getParent();
                }
            }
        }
        return shown;
    }
}
