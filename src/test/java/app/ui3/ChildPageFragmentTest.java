/*
 * Checks that a ChildPageFragment made by newInstance loads its URL into a WebView inside its view
 * once onPageShow runs, both when first added and after the activity is recreated. findWebView
 * walks the view tree to find the WebView, and Robolectric's WebView shadow reports the last URL
 * it was asked to load.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChildPageFragmentTest {

    @Test
    public void hostsAWebPageThatLoadsTheGivenUrl() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChildPageFragment fragment = ChildPageFragment.newInstance("https://www.example.test/child.html");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // onPageShow is called by hand, and the URL is read only after it and an idle of the
        // looper.
        fragment.onPageShow();
        ShadowLooper.idleMainLooper();

        WebView webView = findWebView(fragment.getView());
        assertNotNull(webView);
        assertEquals("https://www.example.test/child.html", Shadows.shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void loadsTheGivenUrlAgainAfterTheActivityIsRecreated() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ChildPageFragment fragment = ChildPageFragment.newInstance("https://www.example.test/child.html");
        // The tag lets the restored fragment be found after recreate, because recreate replaces
        // the fragment object.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "child").commitNow();
        // recreate destroys the activity and builds a new one from saved state, so the URL must
        // come back from what the fragment saved or was given, not from the old object.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        ChildPageFragment restored = (ChildPageFragment) controller.get().getSupportFragmentManager().findFragmentByTag("child");
        restored.onPageShow();
        ShadowLooper.idleMainLooper();

        WebView webView = findWebView(restored.getView());
        assertNotNull(webView);
        assertEquals("https://www.example.test/child.html", Shadows.shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Depth first. It returns the view itself if it is a WebView, otherwise the first match among
     * the children in index order. It returns null when there is no match or the view is null.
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
