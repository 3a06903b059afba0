/*
 * Robolectric test that adds MarketUSFragment to a bare FragmentActivity and compares one index
 * name and one section title with resource arrays.
 */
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

/** The US page: the index strip names the indexes from resources and the four rank sections are titled. */
@RunWith(RobolectricTestRunner.class)
public class MarketUSFragmentTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void indexStripAndSectionsAreNamed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketUSFragment page = new MarketUSFragment();
        // commitNow makes the view available at once, with no looper idle.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        String[] names = activity.getResources().getStringArray(R.array.up_market_us_index_names);
        ViewGroup strip = root.findViewById(R.id.up_market_index_content);
        // The third strip column, index 2, shows names[2] in its first line.
        assertEquals(names[2], text(strip.getChildAt(2), R.id.h_three_child_line1));

        String[] titles = activity.getResources().getStringArray(R.array.up_market_us_titles);
        // titles[3] belongs to the section titled by up_market_bp500_fall_title.
        assertEquals(titles[3], text(root.findViewById(R.id.up_market_bp500_fall_title), R.id.market_expandable_title_text));
    }
}
