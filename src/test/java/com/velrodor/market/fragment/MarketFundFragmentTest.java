/*
 * Adds MarketFundFragment to a plain FragmentActivity and checks its hbf section without any
 * server, so only layout and resource text are involved. The section's title must be index 7 of
 * up_market_fund_titles. Two taps must hide and then show its list again, which proves the title
 * toggles the list rather than only hiding it.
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

/** The fund page: eight sections titled from resources; tapping a title folds its list away. */
@RunWith(RobolectricTestRunner.class)
public class MarketFundFragmentTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionsAreTitledAndFoldOnTap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketFundFragment page = new MarketFundFragment();
        // commitNow makes the fragment's view available immediately after this line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        String[] titles = activity.getResources().getStringArray(R.array.up_market_fund_titles);
        MarketExpandableTitleView title = root.findViewById(R.id.up_market_hbf_rise_title);
        assertEquals(titles[7], text(title, R.id.market_expandable_title_text));

        View list = root.findViewById(R.id.up_market_hbf_rise_list);
        title.performClick();
        assertEquals(View.GONE, list.getVisibility());
        title.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
