/*
 * Launches OpenAccountActivity with a URL, a title and skin 1, then checks the title bar's text
 * and background colour. It then plays the part of the web page by handing a video request
 * straight to the KhWebView inside the web container. The intent that follows must target
 * RecordVideoActivity and carry a KhDataBean for that request.
 */
package cn.com.solrinix.kaihu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.solrinix.kaihu.h5request.KhDataBean;
import cn.com.solrinix.kaihu.web.KhWebView;
import kaihu.sdk.android.generated.res.ColorIds;
import kaihu.sdk.android.generated.res.ViewIds;

/** The H5 account-opening screen: title and skin from the intent; a video request from the page opens the video step. */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountActivityTest {

    @Test
    public void nightSkinTitleAndVideoRequestFromPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and microphone are granted before launch, so no permission is left to ask for
        // when the video request arrives.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, OpenAccountActivity.class)
                .putExtra("url", "http://127.0.0.1/kaihu").putExtra("title", "开户").putExtra("skin", 1);
        OpenAccountActivity activity = Robolectric.buildActivity(OpenAccountActivity.class, intent).setup().get();

        assertEquals("开户", ((TextView) activity.findViewById(ViewIds.titleText)).getText().toString());
        // With skin 1, the title bar's ColorDrawable holds the nightBackground colour from the
        // resources.
        assertEquals(app.getResources().getColor(ColorIds.nightBackground),
                ((ColorDrawable) activity.findViewById(ViewIds.titleBar).getBackground()).getColor());

        KhWebView web = (KhWebView) ((FrameLayout) activity.findViewById(ViewIds.webContainer)).getChildAt(0);
        // onRequest is called directly with the request JSON, so no page has to load for the
        // request path to run.
        web.onRequest("{\"callback\":\"cb\",\"type\":\"video\"}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), next.getComponent().getClassName());
        // The bean parsed from a type "video" request reports getType() as 4.
        assertEquals(4, ((KhDataBean) next.getParcelableExtra("data")).getType());
    }
}
