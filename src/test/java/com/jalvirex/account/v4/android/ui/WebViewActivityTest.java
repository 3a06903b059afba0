/*
 * Launches WebViewActivity with a URL, a title and a statusColor, then checks the title bar and
 * the loaded URL. While the screen is open, it sends messages through ModuleManager's "external"
 * module. Last, it presses the title bar's back view.
 */
package com.jalvirex.account.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.ModuleManager;
import com.jalvirex.mobile.account.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account web page: title bar in the given colour, the page's 50100 answered through the module registry, back closes. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void titleColourModuleAnswerAndBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1/kh").putExtra("title", "开户").putExtra("statusColor", "#FF0000");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals("开户", ((TextView) activity.getTitleBar().findViewById(R.id.title)).getText().toString());
        // "#FF0000" carries no alpha, so the drawable holds it fully opaque, as 0xFFFF0000.
        assertEquals(0xFFFF0000, ((ColorDrawable) activity.getTitleBar().getBackground()).getColor());
        // The WebView's shadow records the URL extra as the last one loaded.
        assertEquals("http://127.0.0.1/kh", shadowOf(activity.getWebView()).getLastLoadedUrl());

        // The message is sent through the ModuleManager singleton under the module name
        // "external", and the answer is JSON text with errorNo 1.
        String answer = ModuleManager.getInstance().sendMessage("external", new AppMessage(50100, null));
        assertEquals(1, new JSONObject(answer).getInt("errorNo"));
        // The neighbouring message number, 50101, gets no answer at all: null.
        assertNull(ModuleManager.getInstance().sendMessage("external", new AppMessage(50101, null)));

        // The back view sits inside the title bar, and its click finishes the activity.
        activity.getTitleBar().findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
