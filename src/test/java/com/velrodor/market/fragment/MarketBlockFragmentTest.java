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

/** The block page: four block-type sections titled from resources; tapping a title folds its list away. */
@RunWith(RobolectricTestRunner.class)
public class MarketBlockFragmentTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionsAreTitledAndFoldOnTap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketBlockFragment page = new MarketBlockFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        String[] titles = activity.getResources().getStringArray(R.array.up_market_block_titles);
        MarketExpandableTitleView title = root.findViewById(R.id.up_market_industry_rise_title);
        assertEquals(titles[2], text(title, R.id.market_expandable_title_text));

        title.performClick();
        assertEquals(View.GONE, root.findViewById(R.id.up_market_industry_rise_list).getVisibility());
    }
}
