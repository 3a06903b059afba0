package com.velrodor.market.qinniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.common.AppRouter;
import app.res.IdRes;
import app.res.StringRes;

@RunWith(RobolectricTestRunner.class)
public class MarketCatchQNGCActivityTest {

    /** The catch page's pool link (catch/stock) opens the QNGC page: four cards in layout order 3, 0, 1, 2 (each titled by type); back closes. */
    @Test
    public void poolLinkOpensTheCardsAndBackCloses() {
        Context app = RuntimeEnvironment.getApplication();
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

        activity.findViewById(IdRes.title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
