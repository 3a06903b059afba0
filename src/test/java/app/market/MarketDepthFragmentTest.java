package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.chart.QuoteFormatter;
import app.market.data.StockData;
import app.res.IdRes;

/** The order book page of a stock, shown the way the minute-trade panel shows it. */
@RunWith(RobolectricTestRunner.class)
public class MarketDepthFragmentTest {

    @Test
    public void theConvertedOrderBookIsListedAndColouredAgainstThePreviousClose() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Context context = activity;
        MarketDepthFragment fragment = MarketDepthFragment.newInstance(c -> { });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisible(true);
        shadowOf(Looper.getMainLooper()).idle();

        StockData stock = new StockData(1, "600000");
        stock.decimals = 2;
        stock.closePrice = 10.0;
        stock.stats = new StockData.StockStats();
        stock.stats.sellPrices = new double[]{10.1, 10.2, 10.3, 10.4, 10.5};
        stock.stats.sellVolumes = new long[]{1, 2, 3, 4, 5};
        stock.stats.buyPrices = new double[]{9.9, 9.8, 9.7, 9.6, 9.5};
        stock.stats.buyVolumes = new long[]{6, 7, 8, 9, 10};
        fragment.setPresenter(stock);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup sells = fragment.getView().findViewById(IdRes.bidList);
        ViewGroup buys = fragment.getView().findViewById(IdRes.askList);
        // The sell side is listed from level 5 down, the buy side from level 1 up.
        TextView topSell = sells.getChildAt(0).findViewById(IdRes.depthPrice);
        TextView firstBuy = buys.getChildAt(0).findViewById(IdRes.depthPrice);
        assertEquals("卖5", ((TextView) sells.getChildAt(0).findViewById(IdRes.depthLevel)).getText().toString());
        assertEquals("10.50", topSell.getText().toString());
        assertEquals("买1", ((TextView) buys.getChildAt(0).findViewById(IdRes.depthLevel)).getText().toString());
        assertEquals("9.90", firstBuy.getText().toString());
        assertEquals(QuoteFormatter.getChangeColor(context, 10.5, 10.0), topSell.getCurrentTextColor());
        assertEquals(QuoteFormatter.getChangeColor(context, 9.9, 10.0), firstBuy.getCurrentTextColor());
        assertNotEquals(topSell.getCurrentTextColor(), firstBuy.getCurrentTextColor());
    }

    /**
     * The stock route of a limit-up stock (五粮液) shows its limit panel from the stand-in: sealed amount
     * and share of the day's amount (getZTPanKouInfo) and the first and last sealing (batchStockData).
     */
    @Test
    public void stockRouteShowsTheLimitPanelOfALimitUpStock() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        standin.TafStandInServer server = standin.TafStandInServer.start();
        org.robolectric.android.controller.ActivityController<com.velrodor.market.stock.MarketStockActivity> page = null;
        try {
            app.taf.DeviceInfo.setManualAddress(context, server.url());
            com.velrodor.sdk.market.internal.MarketClients.reset();
            android.content.Intent intent = app.ui3.SchemeUrlHandler.buildIntent(context, "velrodor://market/stock?setcode=0&code=000858&current=0");
            assertEquals(com.velrodor.market.stock.MarketStockActivity.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            page = Robolectric.buildActivity(com.velrodor.market.stock.MarketStockActivity.class, intent).setup();
            String texts = "";
            for (int i = 0; i < 1000 && !(texts.contains("最后封板：10:42:05") && texts.contains("封单占成交：0.73%")); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                texts = texts(page.get().getWindow().getDecorView());
            }
            assertTrue(texts, texts.contains("|封单占成交：0.73%|") && texts.contains("|首次封板：09:45:12|最后封板：10:42:05|"));
        } finally {
            if (page != null) page.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            server.stop();
            com.velrodor.sdk.market.internal.MarketClients.reset();
        }
    }

    private static String texts(android.view.View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.widget.TextView) sb.append('|').append(((android.widget.TextView) v).getText());
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
