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

/** The gold-exchange page: the variety strip is named from resources and the common-index section lists its two placeholders. */
@RunWith(RobolectricTestRunner.class)
public class MarketSHJFragmentTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void varietyStripAndIndexSectionAreFilled() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketSHJFragment page = new MarketSHJFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        String[] names = activity.getResources().getStringArray(R.array.up_market_shj_variety_names);
        android.view.ViewGroup strip = root.findViewById(R.id.up_market_variety_content);
        assertEquals(names[2], text(strip.getChildAt(2), R.id.h_three_child_line1));

        assertEquals(activity.getString(R.string.up_market_world_gold),
                text(root.findViewById(R.id.up_market_world_gold_title), R.id.market_expandable_title_text));
    }
}
