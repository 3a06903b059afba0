package com.velrodor.market.qinniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;
import app.res.StringRes;

@RunWith(RobolectricTestRunner.class)
public class MarketCatchQNGCActivityTest {

    /** The four cards take their types in layout order 3, 0, 1, 2 (each titled by type); back closes. */
    @Test
    public void cardsTakeTheirTypesAndBackCloses() {
        MarketCatchQNGCActivity activity = Robolectric.buildActivity(MarketCatchQNGCActivity.class).setup().get();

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
