package velrodor.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.velrodor.sdk.hybrid.engine.system.SystemWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import plugin.BroadcastPlugin;
import plugin.MediaPlugin;
import ui.web.BaseWebView;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private final List<String> answers = new ArrayList<>();

    private BaseWebView.ResultCallback promptAnswer() {
        // The method reference adds each value passed to the prompt callback to answers.
        return answers::add;
    }

    @Test
    public void pagePromptRunsPluginAndAnswersCallback() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> received = new ArrayList<>();
        // The receiver counts broadcasts for the plugin's action, so the test can check that the
        // prompt made exactly one.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(BroadcastPlugin.riskEvalChangeAction));
        SystemWebView web = new SystemWebView(app, false, false);
        web.addBridgeHandler(new BroadcastPlugin());

        // The args are percent-encoded, so %7B%7D arrives at the plugin as the empty JSON object
        // {}.
        boolean handled = web.onJsPrompt("https://page.example/", "",
                "up://Broadcast/riskEvalChange?callbackId=cb1&args=%7B%7D", promptAnswer());
        // Idling the main looper delivers the broadcast to the receiver before the counts are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(handled);
        assertEquals(1, received.size());
        assertEquals(1, answers.size());
        String js = shadowOf((WebView) web.getView()).getLastEvaluatedJavascript();
        assertEquals("window.upBridge&&window.upBridge.onResult(\"cb1\",{\"ret\":0,\"data\":{\"ret\":1}})", js);
    }

    @Test
    public void base64ImageWithNothingAfterThePrefixIsNotAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        SystemWebView web = new SystemWebView(app, false, false);
        web.addBridgeHandler(new MediaPlugin(new FrameLayout(app)));
        // Three prompts share one callback id; the middle one carries a data URL with nothing
        // after the base64 prefix.
        String[] chunks = {"{\"status\":1,\"fileName\":\"chart\"}",
                "{\"status\":2,\"data\":\"data:image/png;base64,\"}", "{\"status\":3}"};
        for (String args : chunks) {
            web.onJsPrompt("https://page.example/", "", "up://Media/saveBase64Image?callbackId=cb3&args="
                    + Uri.encode(args), promptAnswer());
        }
        // Reports the storage write permission as granted, so a save waiting for the permission
        // may go on.
        web.onRequestPermissionsResult(2, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        // Null means no script was evaluated at all, so no reply was sent to the page.
        assertNull(shadowOf((WebView) web.getView()).getLastEvaluatedJavascript());
    }

    @Test
    public void unknownPluginAnswersError() {
        SystemWebView web = new SystemWebView(RuntimeEnvironment.getApplication(), false, false);
        // No plugin named Nothing is registered and there are no args, so the bridge has to answer
        // with an error.
        web.onJsPrompt("https://page.example/", "", "up://Nothing/act?callbackId=cb2", promptAnswer());
        String js = shadowOf((WebView) web.getView()).getLastEvaluatedJavascript();
        // Passing js as the message shows the actual script if the ret -1 prefix does not match.
        assertTrue(js, js.startsWith("window.upBridge&&window.upBridge.onResult(\"cb2\",{\"ret\":-1"));
    }

    @Test
    public void pageFinishedPutsBridgeScriptIntoPage() {
        SystemWebView web = new SystemWebView(RuntimeEnvironment.getApplication(), false, false);
        // Loading a page is expected to evaluate exactly JsBridge.SCRIPT as the last script, which
        // puts the bridge into the page.
        web.onPageFinished("https://page.example/");
        assertEquals(JsBridge.SCRIPT, shadowOf((WebView) web.getView()).getLastEvaluatedJavascript());
    }
}
