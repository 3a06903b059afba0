package com.velrodor.search;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.market.ui3.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

    @Test
    public void emptyQueryShowsTheHomePageAndTypingTheResults() {
        Activity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        assertNotNull(((SearchMainActivity) activity).getSupportFragmentManager().findFragmentByTag("empty"));
        ((EditText) activity.findViewById(ViewIds.searchInput)).setText("600");
        ShadowLooper.idleMainLooper();
        assertNotNull(((SearchMainActivity) activity).getSupportFragmentManager().findFragmentByTag("result"));
    }
}
