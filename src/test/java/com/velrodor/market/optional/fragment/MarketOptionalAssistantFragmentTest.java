/*
 * Checks under Robolectric that the assistant fragment's WebView loads nothing when a watchlist
 * change arrives before activation, and loads a URL with an sUid query parameter once
 * setActiveState(true) is called. findWebView walks the fragment's view tree to reach the WebView
 * whose shadow records the last loaded URL.
 */
package com.velrodor.market.optional.fragment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The assistant page loads its h5 page once active, and a watchlist change while hidden waits for the next refresh. */
@RunWith(RobolectricTestRunner.class)
public class MarketOptionalAssistantFragmentTest {

    /**
     * Depth-first search that returns the first WebView in child order, or null when the subtree
     * holds none; a null result would make shadowOf fail below.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void activePageLoadsAssistantUrlAndDefersChangesWhileInactive() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketOptionalAssistantFragment page = new MarketOptionalAssistantFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        WebView webView = findWebView(page.getView());

        // The change is sent while the page is still inactive, so the null last URL shows that it
        // was deferred rather than loaded.
        page.onOptionalDataChange(Collections.emptyList());
        assertNull(shadowOf(webView).getLastLoadedUrl());

        page.setActiveState(true);
        String url = shadowOf(webView).getLastLoadedUrl();
        // Passing url as the assertion message prints the address actually loaded when the prefix
        // check fails.
        assertTrue(url, url.startsWith("https://ia.vendor.example/several/stock/h5?"));
        assertTrue(url, android.net.Uri.parse(url).getQueryParameterNames().contains("sUid"));
    }
}
