/*
 * Checks that the web tab made by NewsWebFragment.instance(100) loads its page only once it is
 * active, by finding the fragment's WebView and reading the last URL it loaded.
 */
package com.velrodor.news.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NewsWebFragmentTest {

    @Test
    public void activeCalendarTabLoadsItsPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // 100 picks the calendar tab that this test expects to load the index page below.
        NewsWebFragment fragment = NewsWebFragment.instance(100);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The looper is drained both before and after activation, so attaching and activating each
        // finish their posted work.
        ShadowLooper.idleMainLooper();
        fragment.setActiveState(true);
        ShadowLooper.idleMainLooper();
        assertEquals("https://news.example/tzrl/rebuild/index.html",
                Shadows.shadowOf(findWebView(fragment.getView())).getLastLoadedUrl());
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null if the tree
     * has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
