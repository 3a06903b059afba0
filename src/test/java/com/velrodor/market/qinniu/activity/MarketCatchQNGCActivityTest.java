package com.velrodor.market.qinniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.common.AppRouter;
import app.taf.DeviceInfo;
import app.res.IdRes;
import app.res.StringRes;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

@RunWith(RobolectricTestRunner.class)
public class MarketCatchQNGCActivityTest {

    /**
     * The catch page's pool link (catch/stock) opens the QNGC page: four cards in layout order 3, 0, 1, 2 (each titled by type),
     * the type 0 card listing the stand-in's newest picks of its kind (index_data_app regIndex, kind 41) with each pick's signal price
     * (招商银行's close on its pick day), the type 3 card the
     * stock list the stand-in's stockextapp stockExtDetail answers (request 89), with each stock's price; each card draws its first pick; back closes.
     */
    @Test
    public void poolLinkOpensTheCardsAndBackCloses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TafStandInServer server = TafStandInServer.start();
        MarketClients.reset();
        DeviceInfo.setManualAddress(app, server.url());
        AppRouter.openCatchStock(app);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketCatchQNGCActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MarketCatchQNGCActivity activity = Robolectric.buildActivity(MarketCatchQNGCActivity.class, intent).setup().get();

        int[] cards = {IdRes.qngc_card_type3, IdRes.qngc_card_type0, IdRes.qngc_card_type1, IdRes.qngc_card_type2};
        int[] titles = {StringRes.mg_qp_hygg_title, StringRes.mg_inter_toa_title, StringRes.mg_inter_hb_title, StringRes.mg_inter_str_title};
        for (int i = 0; i < cards.length; i++) {
            TextView title = activity.findViewById(cards[i]).findViewById(IdRes.title);
            assertEquals(activity.getString(titles[i]), title.getText().toString());
        }
        TextView firstName = activity.findViewById(IdRes.qngc_card_type0).findViewById(IdRes.item1).findViewById(IdRes.idChangeText);
        TextView firstPrice = activity.findViewById(IdRes.qngc_card_type0).findViewById(IdRes.item1).findViewById(IdRes.idPriceText);
        TextView firstListed = activity.findViewById(IdRes.qngc_card_type3).findViewById(IdRes.item1).findViewById(IdRes.idChangeText);
        for (int i = 0; i < 1000 && !("招商银行".contentEquals(firstName.getText()) && "浦发银行".contentEquals(firstListed.getText())); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // On a phone-sized screen each card draws its first pick.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (int card : cards) {
            assertTrue(activity.findViewById(card).findViewById(IdRes.item1).getHeight() > 0);
        }
        server.stop();
        MarketClients.reset();
        assertEquals("招商银行", firstName.getText().toString());
        assertEquals(activity.getString(StringRes.stringPriceFormat, "33.4"), firstPrice.getText().toString());
        assertEquals("浦发银行", firstListed.getText().toString());
        assertEquals(activity.getString(StringRes.stringPriceFormat, "6.9"),
                ((TextView) activity.findViewById(IdRes.qngc_card_type3).findViewById(IdRes.item1).findViewById(IdRes.idPriceText)).getText().toString());

        activity.findViewById(IdRes.title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
