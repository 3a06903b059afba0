package com.velrodor.market.l2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velrodor.market.R;
import com.velrodor.market.l2.fragment.MarketL2MainForceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MarketL2MainForceActivityTest {

    /** The Level-2 servant refuses an unpaid user: the list stays empty and the retry view shows. */
    @Test
    public void refusedListShowsTheRetryView() {
        Context context = RuntimeEnvironment.getApplication();
        MarketL2MainForceActivity activity = Robolectric.buildActivity(MarketL2MainForceActivity.class,
                new Intent(context, MarketL2MainForceActivity.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.up_market_content_main) instanceof MarketL2MainForceFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.up_market_empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.up_market_progress_bar).getVisibility());
    }
}
