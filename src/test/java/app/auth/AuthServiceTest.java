/*
 * Tests sign-in through ShareManager.authorize, backed by AuthService. Before each test,
 * AuthService's static instance field is cleared by reflection. Every callback outcome is appended
 * to events as text such as "error 1", and the list's string form is compared. Platform 0 starts
 * an activity and then waits for a result broadcast, which qqResult sends and delivers by idling
 * the main looper. Platform 1, with no client installed, reports an error.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.velrodor.sdk.open.qq.QQStubActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import auth.AuthResult;
import share.ShareManager;

@RunWith(RobolectricTestRunner.class)
public class AuthServiceTest {
    private Application app;
    private final List<String> events = new ArrayList<>();

    private final ShareManager.AuthCallback callback = new ShareManager.AuthCallback() {
        @Override
        public void onSuccess(int platform, AuthResult result) {
            events.add("success " + platform);
        }

        @Override
        public void onError(int platform) {
            events.add("error " + platform);
        }

        @Override
        public void onCancel(int platform) {
            events.add("cancel " + platform);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reflection reaches the private static singleton, so each test starts with a new
        // AuthService and no pending sign-in.
        Field instance = AuthService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Broadcasts a result with the given key and code, then idles the main looper so the receivers
     * run before the caller asserts.
     */
    private void qqResult(String key, int result) {
        Intent intent = new Intent("com.velrodor.sdk.open.qq.ACTION_QQ_AUTH_RESULT");
        intent.putExtra("key", key);
        intent.putExtra("result", result);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutAClientTheSignInFails() {
        ShareManager.authorize(app, 1, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error 1]", events.toString());
    }

    @Test
    public void qqReplyCountsOnlyForItsOwnKeyAndOnlyOnce() {
        // Once a package with this name is installed, authorize starts the stub activity instead
        // of failing.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);

        ShareManager.authorize(app, 0, callback);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(QQStubActivity.class.getName(), started.getComponent().getClassName());
        // The key in the started intent is what later result broadcasts must carry to count for
        // this sign-in.
        String key = started.getStringExtra("key");
        assertNotNull(key);

        // A broadcast with a different key produces no event.
        qqResult("up_auth_other", 2);
        assertEquals("[]", events.toString());
        // Result 0 without the account data is no success.
        qqResult(key, 0);
        assertEquals("[error 0]", events.toString());
        // A second result for the same key, arriving after the first one settled, adds nothing, so
        // a sign-in reports at most once.
        qqResult(key, 2);
        assertEquals("[error 0]", events.toString());
    }

    @Test
    public void unansweredQqSignInIsCancelledAfterNinetySeconds() {
        PackageInfo qq = new PackageInfo();
        // A second package name is also accepted as the client.
        qq.packageName = "com.tencent.tim";
        shadowOf(app.getPackageManager()).installPackage(qq);

        ShareManager.authorize(app, 0, callback);
        // At 89 seconds nothing has fired; 2 more seconds pass the 90 second mark, and the pending
        // sign-in is reported as cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        assertEquals("[]", events.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[cancel 0]", events.toString());
    }
}
