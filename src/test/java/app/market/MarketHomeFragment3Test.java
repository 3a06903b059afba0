package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.quote.QuoteClients;
import app.res.IdRes;
import app.res.StringRes;
import app.taf.DeviceInfo;
import com.velrodor.market.view.MarketSCZQTJTTView;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

/**
 * The market tab with no route opens its main tab on the A-share home, whose first index card
 * shows the Shanghai index as the stand-in server quotes it; its status, SCZQT and gather cards
 * are placed and started, and its dragon card plots both its pages from the stand-in's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketHomeFragment3Test {

    @Test
    public void marketTabOpensOnTheHomeWithQuotedIndexCards() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            QuoteClients.reset();
            MarketPagerFragment pager = new MarketPagerFragment();
            MlistPages.host(pager, true);
            MainTabFragment main = (MainTabFragment) pager.getChildFragmentManager().getFragments().get(0);
            MarketHomeFragment3 home = null;
            for (Fragment fragment : main.getChildFragmentManager().getFragments()) {
                if (fragment instanceof MarketHomeFragment3) {
                    home = (MarketHomeFragment3) fragment;
                }
            }
            assertTrue(home.getView().isShown());

            TextView name = home.getView().findViewById(IdRes.shangzheng_stock_card_layout).findViewById(IdRes.market_stock_card_name);
            TextView price = home.getView().findViewById(IdRes.shangzheng_stock_card_layout).findViewById(IdRes.market_stock_card_price);
            for (int i = 0; i < 1000 && !"3417.85".equals(price.getText().toString()); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("上证指数", name.getText().toString());
            assertEquals("3417.85", price.getText().toString());

            // The three cards that track this page's hqhs stat ids stand in its free slots: the
            // status flipper binds its first item, the SCZQT card opens on its JTT page, and the
            // gather card's turnover row sums the two markets' turnover the stand-in serves.
            View root = home.getView();
            AdapterViewFlipper flipper = root.findViewById(IdRes.jpxh_layout).findViewById(IdRes.hs_status_flipper);
            assertEquals(home.getString(StringRes.hs_status_first_label),
                    ((TextView) flipper.getCurrentView().findViewById(IdRes.hs_status_item_title)).getText().toString());
            ViewGroup exchange = root.findViewById(IdRes.ipo_layout).findViewById(IdRes.market_sczqt_exchange_view);
            assertTrue(exchange.getChildAt(0) instanceof MarketSCZQTJTTView);
            ViewGroup rows = root.findViewById(IdRes.tougu_layout).findViewById(IdRes.market_hs_gather_list);
            TextView turnover = rows.getChildAt(1).findViewById(IdRes.gather_item_value);
            for (int i = 0; i < 1000 && !"1566.38亿".equals(turnover.getText().toString()); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("1566.38亿", turnover.getText().toString());

            // The dragon card's first page plots the hot-money groups of the stand-in's latest
            // day, the group with the most stocks first.
            ViewGroup plot = root.findViewById(IdRes.lhb_layout).findViewById(IdRes.idle_dragon_plot);
            for (int i = 0; i < 1000 && plot.getChildCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("东城游资(3只)", ((TextView) plot.getChildAt(0)).getText().toString());
            // Its group labels are laid out at the frames the plot computed, not left 0x0.
            plot.getChildAt(0).getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            plot.getChildAt(0).getRootView().layout(0, 0, 1080, 1920);
            assertTrue(plot.getChildAt(0).getWidth() > 0);

            // Its second tab plots the institutions' net amounts per stock: two sold (left), then
            // the four largest, whose first sums its two seats (5230 - 1200 ten thousand).
            ViewGroup tabs = root.findViewById(IdRes.lhb_layout).findViewById(IdRes.dragon_tab_host);
            tabs.getChildAt(1).performClick();
            ViewGroup organs = root.findViewById(IdRes.lhb_layout).findViewById(IdRes.organ_dragon_plot);
            for (int i = 0; i < 1000 && organs.getChildCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View top = organs.getChildAt(2);
            assertEquals("贵州茅台 4030.00万", ((TextView) top.findViewById(IdRes.organ_dragon_item_name)).getText()
                    + " " + ((TextView) top.findViewById(IdRes.organ_dragon_item_value)).getText());
        } finally {
            MlistPages.closeLast();
            server.stop();
            MarketClients.reset();
            QuoteClients.reset();
        }
    }

    /** On a phone the main tab's eight A-share tabs each show their word on one line. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aShareTabsShowTheirWordsOnOneLineOnAPhone() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            QuoteClients.reset();
            MarketPagerFragment pager = new MarketPagerFragment();
            View screen = MlistPages.host(pager, true).getWindow().getDecorView();
            MainTabFragment main = (MainTabFragment) pager.getChildFragmentManager().getFragments().get(0);
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            java.util.ArrayList<View> words = new java.util.ArrayList<>();
            main.getView().findViewById(IdRes.market_main_tab_host).findViewsWithText(words, "板", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(4, words.size());
            for (View word : words) {
                assertEquals(((TextView) word).getText().toString(), 1, ((TextView) word).getLineCount());
            }
        } finally {
            MlistPages.closeLast();
            server.stop();
            MarketClients.reset();
            QuoteClients.reset();
        }
    }
}
