/*
 * Gives MarketConstituentTagContainer two value/label pairs and records a copy of every list its
 * checked-change listener reports. The test clicks the rendered tags in turn and checks those
 * lists in click order. It also checks the margins placed on the first and last tag.
 */
package com.velrodor.market.view;

import static org.junit.Assert.assertEquals;

import android.util.Pair;
import android.widget.LinearLayout;

import com.velrodor.market.MarketResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketConstituentTagContainerTest {

    @Test
    public void clickingTagsChecksAndUnchecksTheirValues() {
        MarketConstituentTagContainer container = new MarketConstituentTagContainer(RuntimeEnvironment.getApplication());
        // Each pair's first element is the value reported when that tag is checked, and its second
        // element is the label.
        container.setTags(Arrays.asList(new Pair<>(7, "A"), new Pair<>(9, "B")));
        final List<List<Integer>> seen = new ArrayList<>();
        // Each reported list is copied, so later changes to the list the container passes cannot
        // alter what was recorded.
        container.setOnCheckedChangeListener(tags -> seen.add(new ArrayList<>(tags)));
        LinearLayout tags = container.findViewById(MarketResources.id.up_market_tag_container);
        assertEquals(2, tags.getChildCount());

        tags.getChildAt(1).performClick();
        tags.getChildAt(0).performClick();
        tags.getChildAt(1).performClick();

        // Clicking B gives [9]. Clicking A then gives [9, 7], in the order the tags were checked
        // rather than the order they appear. Clicking B again unchecks it and leaves [7].
        assertEquals(Arrays.asList(Arrays.asList(9), Arrays.asList(9, 7), Arrays.asList(7)), seen);
        // the outer edges get the horizontal margin, the item in between only the item margin
        LinearLayout.LayoutParams first = (LinearLayout.LayoutParams) tags.getChildAt(0).getLayoutParams();
        LinearLayout.LayoutParams last = (LinearLayout.LayoutParams) tags.getChildAt(1).getLayoutParams();
        int edge = container.getResources().getDimensionPixelSize(MarketResources.dimen.up_market_constituent_horizontal_margin);
        int item = container.getResources().getDimensionPixelSize(MarketResources.dimen.up_market_constituent_horizontal_item_margin);
        assertEquals(edge, first.leftMargin);
        assertEquals(0, first.rightMargin);
        assertEquals(item, last.leftMargin);
        assertEquals(edge, last.rightMargin);
    }
}
