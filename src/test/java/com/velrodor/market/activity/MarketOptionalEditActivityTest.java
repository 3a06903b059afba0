package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import app.market.ui.ManageTabsFragment;
import app.res.IdRes;
import app.res.StringRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import androidx.fragment.app.Fragment;
import app.market.ui.GroupPositionFragment;

@RunWith(RobolectricTestRunner.class)
public class MarketOptionalEditActivityTest {

    @Test
    public void showsTheWatchlistEditorFullScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketOptionalEditActivity.class);
        intent.putExtra("type", "edit");
        MarketOptionalEditActivity activity = Robolectric.buildActivity(MarketOptionalEditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ManageTabsFragment);
        boolean positions = false;
        for (Fragment page : activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getChildFragmentManager().getFragments()) {
            positions |= page instanceof GroupPositionFragment && page.getView() != null;
        }
        assertTrue(positions);
        assertEquals(activity.getString(StringRes.select_all), ((TextView) activity.findViewById(IdRes.select_all_button)).getText().toString());
    }
}
