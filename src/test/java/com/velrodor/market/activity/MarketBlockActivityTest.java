/*
 * Checks that the plate-list link resolves to MarketBlockActivity. Started with that intent, the
 * activity must hold a ThemeBoardFragment whose tab host selects the linked tab, and it must
 * finish from its title's back view.
 */
package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.market.view.MarketFragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.market.topic.ThemeBoardFragment;
import app.ui3.SchemeUrlHandler;
import res.R;

/** The plate board, opened by the app's plate-list link on the tab the link names. */
@RunWith(RobolectricTestRunner.class)
public class MarketBlockActivityTest {

    @Test
    public void linkOpensTheBoardOnItsTab() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The intent is resolved through the package manager first, so a broken manifest mapping
        // fails here and not later inside the activity.
        Intent intent = SchemeUrlHandler.buildIntent(from, "velrodor://market/block?type=all");
        assertEquals(MarketBlockActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        MarketBlockActivity activity = Robolectric.buildActivity(MarketBlockActivity.class, intent).setup().get();
        // The container's fragment is cast directly, so any other fragment there fails with a
        // ClassCastException.
        ThemeBoardFragment board = (ThemeBoardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.block_container);
        MarketFragmentTabHost tabHost = board.getView().findViewById(R.id.theme_board_tab_host);
        // The board builds five tabs, and the link's type query selects index 1, the second one.
        assertEquals(5, tabHost.getTabCount());
        assertEquals(1, tabHost.getCurrentTab());

        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
