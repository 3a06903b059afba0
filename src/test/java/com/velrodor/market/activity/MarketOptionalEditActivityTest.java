package com.velrodor.market.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.market.ui.ManageTabsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MarketOptionalEditActivityTest {

    @Test
    public void showsTheWatchlistEditorFullScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketOptionalEditActivity.class);
        intent.putExtra("type", "edit");
        MarketOptionalEditActivity activity = Robolectric.buildActivity(MarketOptionalEditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ManageTabsFragment);
    }
}
