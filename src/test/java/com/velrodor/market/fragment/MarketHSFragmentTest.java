package com.velrodor.market.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Shanghai/Shenzhen page: the index pager holds three indexes a page, named from resources. */
@RunWith(RobolectricTestRunner.class)
public class MarketHSFragmentTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void indexPagesHoldThreeIndexesEach() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketHSFragment page = new MarketHSFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        String[] names = activity.getResources().getStringArray(R.array.up_market_hs_index_names);
        androidx.viewpager.widget.ViewPager pager = root.findViewById(R.id.up_market_index_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup firstPage = (ViewGroup) pager.getChildAt(0);
        assertEquals(names[1], text(firstPage.getChildAt(1), R.id.h_three_child_line1));
    }
}
