/*
 * Launches OpenMainActivity twice with only EXTRA_URL set. The first launch checks what the web
 * fragment loaded, the hidden title bar and the back key. The second recreates the activity and
 * checks that the fragment in the content container is the one kept in openWebFragment, with no
 * second copy beside it.
 */
package com.jalvirex.account.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jalvirex.mobile.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The H5 screen loads its page in the web fragment, without a title bar when the option has no title; back with no page history closes it. */
@RunWith(RobolectricTestRunner.class)
public class OpenMainActivityTest {

    @Test
    public void loadsThePageAndClosesOnBackWithoutHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenMainActivity.class)
                .putExtra(OpenMainActivity.EXTRA_URL, "file:///android_asset/open/index.html");
        OpenMainActivity activity = Robolectric.buildActivity(OpenMainActivity.class, intent).setup().get();

        // The shadow of the fragment's WebView records the last URL handed to it, which here is
        // the extra, unchanged.
        assertEquals("file:///android_asset/open/index.html",
                Shadows.shadowOf(activity.openWebFragment.getWebView()).getLastLoadedUrl());
        // No title extra is given, so the title bar is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.fxc_kh_title_bar).getVisibility());

        // The web view has loaded a single page and has no history to go back through, so back
        // finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keepsOneWebPageAfterRecreation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenMainActivity.class)
                .putExtra(OpenMainActivity.EXTRA_URL, "file:///android_asset/open/index.html");
        // recreate() destroys and rebuilds the activity with its saved state, as a configuration
        // change does.
        OpenMainActivity activity = Robolectric.buildActivity(OpenMainActivity.class, intent).setup().recreate().get();

        // After recreation there is exactly one fragment, and it is the same object as
        // openWebFragment, so the activity picks up the restored fragment rather than adding
        // another.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertSame(activity.getSupportFragmentManager().findFragmentById(R.id.fxc_kh_content_main), activity.openWebFragment);
    }
}
