package com.velrodor.market.qinniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.res.IdRes;
import app.res.StringRes;
import market.trend.CatchFragment;

@RunWith(RobolectricTestRunner.class)
public class MarketCatchQNGCDetailActivityTest {

    /** A deep link's type picks the title and hosts the catch list; back closes. */
    @Test
    public void deepLinkTypeTitlesTheCatchListAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketCatchQNGCDetailActivity.class)
                .setData(Uri.parse("velrodor://qngc/detail?type=smcd"));
        MarketCatchQNGCDetailActivity activity = Robolectric.buildActivity(MarketCatchQNGCDetailActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(StringRes.qngc_title_smcd), ((TextView) activity.findViewById(IdRes.title_text)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.qngc_detail_content) instanceof CatchFragment);

        activity.findViewById(IdRes.title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
