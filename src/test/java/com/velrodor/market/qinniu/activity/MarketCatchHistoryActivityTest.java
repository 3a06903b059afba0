package com.velrodor.market.qinniu.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The catch history screen holds its two lists and opens on the one its "type" names, the first for an unknown one. */
@RunWith(RobolectricTestRunner.class)
public class MarketCatchHistoryActivityTest {

    private static ViewPager open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketCatchHistoryActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(MarketCatchHistoryActivity.class, intent).setup().get().findViewById(R.id.catch_history_pager);
    }

    @Test
    public void opensOnTheNamedList() {
        ViewPager second = open(1);
        assertEquals(2, second.getAdapter().getCount());
        assertEquals(1, second.getCurrentItem());
        assertEquals(0, open(5).getCurrentItem());
    }
}
