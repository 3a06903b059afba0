/*
 * Drives the shared screens (explanation list, photo viewer and web view) through Robolectric with
 * the intents they read, then checks what each shows or does. Each test builds its own activity,
 * so the extra keys used here, such as "data", "image_url_list", "image_url_index" and "download",
 * must match the keys the screens read. Views are looked up through ResourceIds. The web view test
 * starts from SchemeUrlHandler, so it covers both how the app resolves an address and what the
 * resulting screen loads.
 */
package com.velrodor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velrodor.common.explain.UPExplainActivity;
import com.velrodor.common.photo.UPPhotoViewActivity;
import com.velrodor.common.webview.UPWebViewActivity;
import com.velrodor.common.webview.UPWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.ui3.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {

    @Test
    public void explainShowsTitleAndRowsOrClosesWithoutData() {
        // Two strings give exactly two rows, and the empty second string is expected to be shown
        // as "--".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UPExplainActivity.class)
                .putExtra("data", new String[]{"first", ""});
        Activity activity = Robolectric.buildActivity(UPExplainActivity.class, intent).setup().get();
        // The title is a fixed text rather than one taken from the intent.
        assertEquals("说明", ((TextView) activity.findViewById(ResourceIds.explainTitle)).getText().toString());
        android.view.ViewGroup list = activity.findViewById(ResourceIds.explainList);
        assertEquals(2, list.getChildCount());
        assertEquals("--", ((TextView) list.getChildAt(1)).getText().toString());

        // With no "data" extra at all, the screen finishes itself during setup.
        assertTrue(Robolectric.buildActivity(UPExplainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void photoViewerOpensAtTheClampedIndex() {
        // Index 5 with only two images is expected to be clamped to the last page, index 1, and
        // "download" set to false must hide the download button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UPPhotoViewActivity.class)
                .putStringArrayListExtra("image_url_list", new ArrayList<>(Arrays.asList("file:///a.png", "file:///b.png")))
                .putExtra("image_url_index", 5)
                .putExtra("download", false);
        Activity activity = Robolectric.buildActivity(UPPhotoViewActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) activity.findViewById(ResourceIds.photoViewPager)).getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.photoDownload).getVisibility());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void photoViewerDrawsItsPageDotsCentred() {
        // Native graphics mode makes the draw call produce real pixels to scan, and three images
        // give three page dots.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UPPhotoViewActivity.class)
                .putStringArrayListExtra("image_url_list", new ArrayList<>(Arrays.asList("file:///a.png", "file:///b.png", "file:///c.png")));
        Activity activity = Robolectric.buildActivity(UPPhotoViewActivity.class, intent).setup().visible().get();
        View indicator = activity.findViewById(ResourceIds.photoIndicator);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        indicator.draw(new android.graphics.Canvas(drawn));
        // first and last hold the leftmost and rightmost columns that contain any non-transparent
        // pixel, and -1 means none has been found yet.
        int first = -1;
        int last = -1;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                if (drawn.getPixel(x, y) != 0) {
                    first = first < 0 ? x : first;
                    last = x;
                }
            }
        }
        // Centred means the empty margin on the left (first) and on the right (width - 1 - last)
        // differ by at most 2 pixels. For example, width 100 with first 40 and last 58 gives
        // margins 40 and 41.
        assertTrue(Math.abs(first - (drawn.getWidth() - 1 - last)) <= 2);
    }

    @Test
    public void photoViewerClosesItsLoadingDialogWhenTheDownloadFails() {
        // Both storage permissions are granted first, so the click goes on to the download path.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UPPhotoViewActivity.class)
                .putStringArrayListExtra("image_url_list", new ArrayList<>(Arrays.asList("file:///missing.png")))
                .putExtra("download", true);
        Activity activity = Robolectric.buildActivity(UPPhotoViewActivity.class, intent).setup().get();
        activity.findViewById(ResourceIds.photoDownload).performClick();
        // Idling runs the queued failure handling, after which the latest dialog, the loading one,
        // must be closed.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void webViewScreenOpensTheAddressTheAppOpens() {
        // openUrl is expected to start an activity. The captured intent is then resolved through
        // the package manager to prove it targets UPWebViewActivity.
        app.ui3.SchemeUrlHandler.openUrl(RuntimeEnvironment.getApplication(), "https://www.example.test/page.html");
        Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UPWebViewActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        UPWebViewActivity activity = Robolectric.buildActivity(UPWebViewActivity.class, intent).setup().get();
        // Idling lets the fragment be attached and its web view begin loading.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The fragment is expected in android.R.id.content.
        UPWebViewFragment fragment = (UPWebViewFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        android.webkit.WebView webView = findWebView(fragment.getView());
        assertEquals("https://www.example.test/page.html", org.robolectric.Shadows.shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null if there is
     * none.
     */
    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
