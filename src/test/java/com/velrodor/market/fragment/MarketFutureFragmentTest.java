/*
 * Adds MarketFutureFragment to a plain FragmentActivity with commitNow, so its view exists at
 * once, and checks its dss section with no server involved. The section's title must be index 2 of
 * up_market_future_titles, and one tap on that title must hide its list.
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

/** The futures page: four exchange sections titled from resources; tapping a title folds its list away. */
@RunWith(RobolectricTestRunner.class)
public class MarketFutureFragmentTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionsAreTitledAndFoldOnTap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketFutureFragment page = new MarketFutureFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        String[] titles = activity.getResources().getStringArray(R.array.up_market_future_titles);
        MarketExpandableTitleView title = root.findViewById(R.id.up_market_dss_rise_title);
        assertEquals(titles[2], text(title, R.id.market_expandable_title_text));

        title.performClick();
        assertEquals(View.GONE, root.findViewById(R.id.up_market_dss_rise_list).getVisibility());
    }
}
