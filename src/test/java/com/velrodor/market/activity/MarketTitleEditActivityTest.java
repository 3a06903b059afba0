/*
 * One Robolectric test of the title-edit screen. Given an int "type" extra, the screen stays open,
 * places a StockListSettingFragment in its content container and fills that fragment's list, and
 * its back button finishes it. Without the extra it finishes during setup.
 */
package com.velrodor.market.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import app.market.StockListSettingFragment;
import app.res.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MarketTitleEditActivityTest {

    @Test
    public void hostsTheListSettingsOfTheGivenTypeAndClosesWithoutOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketTitleEditActivity.class);
        intent.putExtra("type", 1);
        MarketTitleEditActivity activity = Robolectric.buildActivity(MarketTitleEditActivity.class, intent).setup().get();
        // Runs pending main-looper work so the fragment transaction has settled before the
        // container is looked up.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.title_edit_content) instanceof StockListSettingFragment);
        // A second idle lets the fragment load and bind its rows before its list's child count is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(((ViewGroup) activity.findViewById(app.market.R.id.content_rv)).getChildCount() > 0);
        activity.findViewById(IdRes.title_edit_back).performClick();
        assertTrue(activity.isFinishing());

        Intent noType = new Intent(RuntimeEnvironment.getApplication(), MarketTitleEditActivity.class);
        // Without a "type" extra the screen finishes at once.
        assertTrue(Robolectric.buildActivity(MarketTitleEditActivity.class, noType).setup().get().isFinishing());
    }
}
