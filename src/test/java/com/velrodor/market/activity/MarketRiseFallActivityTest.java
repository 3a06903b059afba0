package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fields.MarketIntents;
import app.res.IdRes;
import app.res.StringRes;
import app.ui3.SchemeUrlHandler;
import org.robolectric.RuntimeEnvironment;

/** The rise/fall ranking, opened the way the market pages open it. */
@RunWith(RobolectricTestRunner.class)
public class MarketRiseFallActivityTest {

    private static MarketRiseFallActivity open(boolean rise, String title) {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketIntents.startRiseFall(from, rise, 0, title);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(MarketRiseFallActivity.class, intent).setup().get();
    }

    @Test
    public void titleIsTheGivenOneOrTheDirectionsOwn() {
        MarketRiseFallActivity named = open(true, "涨幅榜");
        assertFalse(named.isFinishing());
        assertEquals("涨幅榜", ((TextView) named.findViewById(IdRes.titleText)).getText().toString());

        MarketRiseFallActivity fall = open(false, null);
        assertEquals(fall.getString(StringRes.titleFall), ((TextView) fall.findViewById(IdRes.titleText)).getText().toString());
    }

    /** The rise link (openurl ZDF) opens the rise list through its route's type. */
    @Test
    public void riseLinkOpensTheRiseList() {
        Intent intent = SchemeUrlHandler.buildIntent(RuntimeEnvironment.getApplication(), "openurl://?fun=ZDF&id=0&ex1=1");
        assertEquals(MarketRiseFallActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MarketRiseFallActivity rise = Robolectric.buildActivity(MarketRiseFallActivity.class, intent).setup().get();
        assertEquals(rise.getString(StringRes.titleRise), ((TextView) rise.findViewById(IdRes.titleText)).getText().toString());
    }
}
