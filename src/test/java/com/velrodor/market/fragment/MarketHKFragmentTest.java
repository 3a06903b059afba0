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

/** The Hong Kong page: the index strip names the indexes from resources and the four rank sections are titled. */
@RunWith(RobolectricTestRunner.class)
public class MarketHKFragmentTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void indexStripAndSectionsAreNamed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketHKFragment page = new MarketHKFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        String[] names = activity.getResources().getStringArray(R.array.up_market_hk_index_names);
        ViewGroup strip = root.findViewById(R.id.up_market_index_content);
        assertEquals(names[1], text(strip.getChildAt(1), R.id.h_three_child_line1));

        String[] titles = activity.getResources().getStringArray(R.array.up_market_hk_titles);
        assertEquals(titles[2], text(root.findViewById(R.id.up_market_cyb_rise_title), R.id.market_expandable_title_text));
    }
}
