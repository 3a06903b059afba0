/*
 * Robolectric test that builds the theme legend activity with no intent extras. A click on its
 * header edit view must fire an intent for MarketTitleEditActivity with a type extra of 16, and a
 * click on back must finish the legend.
 */
package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;

/** The theme legend list: its column header's edit button opens the column editor for list type 16, back closes it. */
@RunWith(RobolectricTestRunner.class)
public class MarketThemeLegendActivityTest {

    @Test
    public void opensWithItsColumnEditorAndCloses() throws Exception {
        // Clears shared market client state before this activity is built.
        com.velrodor.sdk.market.internal.MarketClients.reset();
        MarketThemeLegendActivity activity = Robolectric.buildActivity(MarketThemeLegendActivity.class).setup().get();
        View edit = activity.findViewById(IdRes.header_edit);
        edit.performClick();
        // The shadow only records the started intent; the editor is not launched, so the legend
        // stays the current activity.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarketTitleEditActivity.class.getName(), editor.getComponent().getClassName());
        // The -1 default makes a missing type extra fail the check.
        assertEquals(16, editor.getIntExtra("type", -1));

        activity.findViewById(IdRes.theme_legend_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
