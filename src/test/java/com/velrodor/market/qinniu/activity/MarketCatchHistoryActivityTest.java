/*
 * Opens MarketCatchHistoryActivity with the type extra set to 1 and checks that its ViewPager
 * holds two pages and starts on page index 1. It then clicks the back view and checks that the
 * activity is finishing.
 */
package com.velrodor.market.qinniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketCatchHistoryActivityTest {

    /** The "type" extra picks the start tab of the two history lists; back closes the screen. */
    @Test
    public void opensOnTheAskedTabAndClosesOnBack() {
        Context context = RuntimeEnvironment.getApplication();
        // Pages are indexed from 0, so a type of 1 is expected to select the second of the two
        // history lists.
        Intent intent = new Intent(context, MarketCatchHistoryActivity.class).putExtra("type", 1);
        MarketCatchHistoryActivity activity = Robolectric.buildActivity(MarketCatchHistoryActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.catch_history_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.catch_history_back).performClick();
        // isFinishing is true only after finish() has been called, so this shows that the back
        // click ends the screen.
        assertTrue(activity.isFinishing());
    }
}
