package market.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.home.CatchMainFragment;
import app.res.IdRes;
import app.taf.DeviceInfo;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.market.view.MarketLbEffectView;
import com.velrodor.market.view.MarketNewThemeView;
import com.velrodor.market.view.MarketSurgeDecodeView;
import com.velrodor.market.view.MarketThemeBiddingView;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.R;
import standin.TafStandInServer;

/**
 * The catch tab's short-term link ("shortterm") opens the short-term market home with its modules
 * placed; the limit-board card lists the stock the stand-in finds at two limit-up closes in a row, the
 * surge card the day's surges by theme, and the theme bidding card the call auction's theme tiers and bidding chances.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketHomeFragmentTest {

    @Test
    public void shortTermLinkOpensMarketHomeWithItsModules() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        ActivityController<FragmentActivity> controller = null;
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            // the short-term tab needs feature 15's right (an installed package): this test holds it
            com.velrodor.market.activity.StandInScreens.holdFeature15Right();
            assertTrue(CatchMainFragment.resolveTarget(null, "shortterm", null));
            controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            CatchMainFragment page = new CatchMainFragment();
            controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            shadowOf(Looper.getMainLooper()).idle();

            UPFragmentTabHost tabs = page.getView().findViewById(R.id.up_market_qn_tab);
            View root = ((MarketHomeFragment) tabs.getSelectFragment()).getView();
            assertTrue(root.isShown());
            assertTrue(root.findViewById(IdRes.module_first) instanceof MarketThemeBiddingView);
            assertTrue(root.findViewById(IdRes.module_second) instanceof MarketLbEffectView);
            assertTrue(root.findViewById(IdRes.module_third) instanceof MarketSurgeDecodeView);
            assertTrue(root.findViewById(IdRes.module_fourth) instanceof MarketNewThemeView);

            View boards = root.findViewById(IdRes.module_second);
            for (int i = 0; i < 1000 && boards.findViewById(R.id.tv_name) == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("五粮液", ((TextView) boards.findViewById(R.id.tv_name)).getText().toString());
            assertTrue(boards.isShown());

            // 平安银行 (+2.08%) is the day's one surge of 银行, the first theme: its drive heads the surge card (getDazhangjieduHeadPage).
            View surges = root.findViewById(IdRes.module_third);
            for (int i = 0; i < 1000 && surges.findViewById(IdRes.market_surge_decode_theme_name) == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("息差企稳 银行板块走强", ((TextView) surges.findViewById(IdRes.market_surge_decode_theme_name)).getText().toString());
            assertEquals("1家", ((TextView) surges.findViewById(IdRes.market_surge_decode_top_count)).getText().toString());

            // The theme bidding card's action tab: the day's theme tier of the call auction (auction.csv type 19, 招商银行's
            // 银行) as a bubble with its one pick; tapped, its dialog shows the tier's auction change (its pick's open) and the pick.
            View bubbles = root.findViewById(IdRes.theme_action_plot);
            for (int i = 0; i < 1000 && ((android.view.ViewGroup) bubbles).getChildCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View bubble = ((android.view.ViewGroup) bubbles).getChildAt(0);
            assertTrue(bubbles.isShown());
            assertEquals("银行", ((com.velrodor.common.widget.UPAutoSizeTextView) bubble.findViewById(IdRes.theme_action_item_name)).getText());
            assertEquals(bubble.getContext().getString(app.res.StringRes.theme_action_count, 1),
                    ((com.velrodor.common.widget.UPAutoSizeTextView) bubble.findViewById(IdRes.theme_action_item_count)).getText());
            bubble.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View dialog = ((MarketHomeFragment) tabs.getSelectFragment()).getChildFragmentManager().findFragmentByTag("theme_action_dialog").getView();
            standin.StockFile.Stock pick = server.stocks.get(1, "600036");
            assertEquals(String.format(java.util.Locale.US, "%+.2f%%", pick.openChg()), ((TextView) dialog.findViewById(IdRes.stockDetailChange)).getText().toString());
            androidx.recyclerview.widget.RecyclerView picks = dialog.findViewById(IdRes.stockDetailList);
            assertEquals(1, picks.getAdapter().getItemCount());

            // Its chance tab: the day's picks of auction.csv's types 14, 15 and 17, the highest open change (五粮液's) first.
            com.velrodor.market.activity.StandInScreens.tap(controller.get(), ((android.view.ViewGroup) root.findViewById(IdRes.theme_bidding_tabs)).getChildAt(1));
            View chance = root.findViewById(IdRes.theme_bidding_chance);
            com.velrodor.market.activity.StandInScreens.waitFor(() -> chance.findViewById(IdRes.bid_item_code) != null);
            assertEquals("000858", ((TextView) chance.findViewById(IdRes.bid_item_code)).getText().toString());
            // its row: the auction type's badge (auction.csv's 14), its auction change (its open against the close before) and, by its market, a Shanghai pick's (600519's, the third) change now
            assertEquals(chance.getContext().getString(app.res.StringRes.category14), ((TextView) chance.findViewById(IdRes.bid_item_category)).getText().toString());
            standin.StockFile.Stock wly = server.stocks.get(0, "000858");
            assertEquals(String.format(java.util.Locale.US, "%+.2f%%", wly.openChg()), ((TextView) chance.findViewById(IdRes.bid_item_rate)).getText().toString());
            android.view.ViewGroup rows = chance.findViewById(IdRes.bid_action_list);
            com.velrodor.market.activity.StandInScreens.waitFor(() -> !"-".contentEquals(((TextView) rows.getChildAt(2).findViewById(IdRes.bid_item_cache_rate)).getText()));
            assertEquals(String.format(java.util.Locale.US, "%+.2f%%", server.stocks.get(1, "600519").chg()),
                    ((TextView) rows.getChildAt(2).findViewById(IdRes.bid_item_cache_rate)).getText().toString());

            // The limit-board card's lose-money tab: the day's big-noodle stock (比亚迪, 7% of its previous close or more below its high).
            com.velrodor.market.activity.StandInScreens.tap(controller.get(), ((android.view.ViewGroup) root.findViewById(IdRes.lb_effect_tab_host)).getChildAt(1));
            View lose = root.findViewById(IdRes.lb_effect_page_second);
            com.velrodor.market.activity.StandInScreens.waitFor(() -> lose.findViewById(IdRes.lb_lose_money_item_code) != null);
            assertEquals("002594", ((TextView) lose.findViewById(IdRes.lb_lose_money_item_code)).getText().toString());
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop();
            MarketClients.reset();
        }
    }
}
