/*
 * Checks ExtPlugin's getTSYBContent bridge call. In live mode the page's text comes back as
 * replaceContent, with each SensitiveTextMasker rule's name partly masked. Live mode and the rule
 * list are static state, so leaveLiveMode restores them after each test.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import app.market.data.StockData;
import app.ui3.SecretConfig;
import app.ui3.SensitiveTextMasker;

import com.velrodor.sdk.hybrid.engine.system.SystemWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExtPluginTest {

    /**
     * Runs after every test, failed ones included, so later tests see live mode off and no masking
     * rules.
     */
    @After
    public void leaveLiveMode() {
        SecretConfig.liveMode = false;
        SensitiveTextMasker.getInstance(RuntimeEnvironment.getApplication()).getRules().clear();
    }

    @Test
    public void liveModeAnswersTheTextWithRuleNamesMasked() {
        SecretConfig.liveMode = true;
        SecretConfig.joinStarStatus = 1;
        StockData rule = new StockData();
        rule.name = "贵州茅台";
        // Only the rule's name is set, and it is what the masker looks for in the text.
        SensitiveTextMasker.getInstance(RuntimeEnvironment.getApplication()).getRules().add(rule);
        SystemWebView web = new SystemWebView(RuntimeEnvironment.getApplication(), false, false);
        web.addBridgeHandler(new ExtPlugin(web));

        // In 看好贵州茅台 the first two characters of the four-character rule name become two stars,
        // giving 看好**茅台, and the rest of the text is kept.
        web.onJsPrompt("https://page.example/", "", "up://Ext/getTSYBContent?callbackId=cb1&args="
                + Uri.encode("{\"tsybContent\":\"看好贵州茅台\"}"), answer -> { });
        // Idling the main looper lets the posted reply be evaluated before the script is read
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.upBridge&&window.upBridge.onResult(\"cb1\",{\"ret\":0,\"data\":{\"replaceContent\":\"看好**茅台\"}})",
                shadowOf((WebView) web.getView()).getLastEvaluatedJavascript());
    }
}
