package velrodor.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;

import com.velrodor.sdk.hybrid.engine.system.SystemWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import plugin.BroadcastPlugin;
import ui.web.BaseWebView;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private final List<String> answers = new ArrayList<>();

    private BaseWebView.ResultCallback promptAnswer() {
        return answers::add;
    }

    @Test
    public void pagePromptRunsPluginAndAnswersCallback() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(BroadcastPlugin.riskEvalChangeAction));
        SystemWebView web = new SystemWebView(app, false, false);
        web.addBridgeHandler(new BroadcastPlugin());

        boolean handled = web.onJsPrompt("https://page.example/", "",
                "up://Broadcast/riskEvalChange?callbackId=cb1&args=%7B%7D", promptAnswer());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(handled);
        assertEquals(1, received.size());
        assertEquals(1, answers.size());
        String js = shadowOf((WebView) web.getView()).getLastEvaluatedJavascript();
        assertEquals("window.upBridge&&window.upBridge.onResult(\"cb1\",{\"ret\":0,\"data\":{\"ret\":1}})", js);
    }

    @Test
    public void unknownPluginAnswersError() {
        SystemWebView web = new SystemWebView(RuntimeEnvironment.getApplication(), false, false);
        web.onJsPrompt("https://page.example/", "", "up://Nothing/act?callbackId=cb2", promptAnswer());
        String js = shadowOf((WebView) web.getView()).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("window.upBridge&&window.upBridge.onResult(\"cb2\",{\"ret\":-1"));
    }

    @Test
    public void pageFinishedPutsBridgeScriptIntoPage() {
        SystemWebView web = new SystemWebView(RuntimeEnvironment.getApplication(), false, false);
        web.onPageFinished("https://page.example/");
        assertEquals(JsBridge.SCRIPT, shadowOf((WebView) web.getView()).getLastEvaluatedJavascript());
    }
}
