package app.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.ui3.ResourceIds;
import com.velrodor.sdk.market.internal.MarketClients;
import user.UserManager;

/** The session prompts come up on the resumed screen: a changed version offers the switch, an expired token asks to sign in. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionManagerTest {

    @Test
    public void versionChangeSwitchesAndExpiredTokenAsksToSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.logout(app, null);
        UserManager.login(app, "13800002222", "secret", null);
        shadowOf(Looper.getMainLooper()).idle();
        // The manager is kept for the process with the application it listens on: made anew for this one.
        Field instance = UserSessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserSessionManager.initialize(app);
        Robolectric.buildActivity(FragmentActivity.class).setup().get();

        UserSessionManager.getInstance(app).onVersionChanged("55099", "专业版");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(((TextView) prompt.findViewById(ResourceIds.alertDialogMessage)).getText().toString().contains("专业版"));
        prompt.findViewById(ResourceIds.alertDialogNegative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("切换版本成功！", ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(new Intent("USER_TOKEN_EXPIRED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog kick = ShadowDialog.getLatestDialog();
        assertTrue(kick.isShowing());
        assertEquals("登录已失效", ((TextView) kick.findViewById(ResourceIds.alertDialogTitle)).getText().toString());
        UserManager.logout(app, null);
        // the screens' market requests made here keep no address for later tests, nor the config the sign-ins reloaded,
        // nor the channel the switch saved
        MarketClients.reset();
        for (Class<?> kept : new Class<?>[]{up.config.ConfigManager.class, app.ui3.RegChannelManager.class}) {
            Field field = kept.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
