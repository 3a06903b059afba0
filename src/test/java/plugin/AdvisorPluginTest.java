package plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.velrodor.sdk.hybrid.engine.system.SystemWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvisorPluginTest {

    /**
     * The answer callback given to onJsPrompt is ignored. The reply is read from the evaluated
     * script, which passes the callback id and result to window.upBridge.onResult.
     */
    private static String call(SystemWebView web, String callbackId, String args) {
        web.onJsPrompt("https://page.example/", "", "up://Advisor/messageReminderSettings?callbackId=" + callbackId
                + "&args=" + Uri.encode(args), answer -> { });
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) web.getView()).getLastEvaluatedJavascript();
    }

    @Test
    public void reminderSetThenGetAnswersStoredDisturbWhileAdvisorServiceIsNotBound() {
        SystemWebView web = new SystemWebView(RuntimeEnvironment.getApplication(), false, false);
        web.addBridgeHandler(new AdvisorPlugin());

        String before = call(web, "cb1", "{\"method\":\"get\",\"type\":1,\"targetId\":\"g7\"}");
        // Before any set, a get for this target answers false.
        assertEquals("window.upBridge&&window.upBridge.onResult(\"cb1\",{\"ret\":0,\"data\":{\"disturbStatus\":false}})", before);

        // The set's own reply is not checked; only the following get shows that the value was
        // stored.
        call(web, "cb2", "{\"method\":\"set\",\"type\":1,\"targetId\":\"g7\",\"disturbStatus\":true}");
        String after = call(web, "cb3", "{\"method\":\"get\",\"type\":1,\"targetId\":\"g7\"}");
        assertEquals("window.upBridge&&window.upBridge.onResult(\"cb3\",{\"ret\":0,\"data\":{\"disturbStatus\":true}})", after);
    }
}
