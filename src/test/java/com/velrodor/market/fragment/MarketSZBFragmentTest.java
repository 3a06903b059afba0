/*
 * Robolectric test that adds MarketSZBFragment to a bare FragmentActivity, committed
 * synchronously, and checks its variety strip and one section title against resource arrays.
 */
package com.velrodor.market.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.market.R;
import com.velrodor.market.view.MarketExpandableTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The digital-coin page: a strip with one column per variety, named from resources, above four titled rank sections. */
@RunWith(RobolectricTestRunner.class)
public class MarketSZBFragmentTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void varietyStripAndSectionsAreNamed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketSZBFragment page = new MarketSZBFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        String[] names = activity.getResources().getStringArray(R.array.up_market_szb_variety_names);
        android.view.ViewGroup strip = root.findViewById(R.id.up_market_variety_content);
        // The strip must hold exactly three columns, and column 1 shows names[1] in its first
        // line.
        assertEquals(3, strip.getChildCount());
        assertEquals(names[1], text(strip.getChildAt(1), R.id.h_three_child_line1));

        String[] titles = activity.getResources().getStringArray(R.array.up_market_szb_titles);
        // titles[3] goes to the section whose title view is up_market_ltb_rise_title; the label
        // sits in market_expandable_title_text.
        assertEquals(titles[3], text(root.findViewById(R.id.up_market_ltb_rise_title), R.id.market_expandable_title_text));
    }
}
