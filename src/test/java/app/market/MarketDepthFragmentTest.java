package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.chart.QuoteFormatter;
import app.res.IdRes;

/** The order book page of a stock, shown in the minute-trade panel of the stock page. */
@RunWith(RobolectricTestRunner.class)
public class MarketDepthFragmentTest {

    /**
     * The stock route of a limit-up stock (五粮液) shows its limit panel from the stand-in: sealed amount
     * and share of the day's amount (getZTPanKouInfo) and the first and last sealing (batchStockData),
     * and its order book (stockHq's levels of orderbook.csv): buy 1 at 180.62 for 386000 shares, shown as
     * their amount, in the rising colour against the previous close.
     */
    @Test
    public void stockRouteShowsTheLimitPanelAndOrderBookOfALimitUpStock() throws Exception {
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
            for (int i = 0; i < 1000 && !(texts.contains("最后封板：10:42:05") && texts.contains("封单占成交：0.73%") && texts.contains("|买1|180.62|")); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                texts = texts(page.get().getWindow().getDecorView());
            }
            assertTrue(texts, texts.contains("|封单占成交：0.73%|") && texts.contains("|首次封板：09:45:12|最后封板：10:42:05|"));
            assertTrue(texts, texts.contains("|买1|180.62|6972万|"));
            TextView firstBuy = ((ViewGroup) page.get().findViewById(IdRes.askList)).getChildAt(0).findViewById(IdRes.depthPrice);
            assertEquals(QuoteFormatter.getChangeColor(context, 180.62, 164.2), firstBuy.getCurrentTextColor());
            assertNotEquals(QuoteFormatter.getFlatColor(context), firstBuy.getCurrentTextColor());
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
