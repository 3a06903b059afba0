/*
 * Drives the version switch end to end, then tests one edge case directly. The first test logs in
 * a user, opens settings through a scheme URL and lays out the screen. It finds the row by its
 * text with withText and clicks it, then checks both channels in VersionExchangeDialog, picks the
 * second and confirms. The test then checks the toast, the saved channel and the relaunch. Its
 * finally block logs out and clears the singletons the switch filled. The second test shows the
 * dialog with one channel and pauses the activity between confirm and the result.
 */
package teach.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.settings.SettingsActivity;
import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.model.StockDetail;
import app.ui3.RegChannelManager;
import app.ui3.SchemeUrlHandler;
import user.UserManager;

/**
 * The settings' 切换版本, for a signed-in user, lists the user's registration channels of the user centre
 * (13800000000 has two) in the version dialog; confirming another one switches the user and the app to it and relaunches the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionExchangeDialogTest {

    /**
     * A depth-first search that returns the first TextView whose text equals the given string, or
     * null; contentEquals also compares styled CharSequence text.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof check in the loop condition skips views that are not groups, so leaves
        // end the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void switchVersionListsTheUsersChannelsAndSwitches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The channel client lives for the process with the application of the test that made it.
        java.lang.reflect.Field client = app.stock.StockApi.class.getDeclaredField("instance");
        client.setAccessible(true);
        // Setting the static instance to null makes the next use build a new client bound to this
        // test's application.
        client.set(null, null);
        UserManager.login(app, "13800000000", "secret", null);
        // Idling the main looper lets the login finish before settings are opened.
        ShadowLooper.idleMainLooper();
        try {
            SchemeUrlHandler.openUrl(app, "velrodor://settings");
            Intent route = shadowOf(app).getNextStartedActivity();
            // Resolving through the package manager checks that the scheme URL routes to
            // SettingsActivity.
            assertEquals(SettingsActivity.class.getName(), app.getPackageManager().resolveActivity(route, 0).activityInfo.name);
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, route).setup().get();
            View root = settings.getWindow().getDecorView();
            // A RecyclerView creates its rows only when laid out, so the decor view gets a fixed
            // 1080 by 8000 size; the height is large enough for every settings row, and without
            // this withText finds nothing and the loop below fails on null.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 8000);
            View row = withText(root, "切换版本");
            // Climbs from the matched TextView to the direct child of the RecyclerView, the row
            // item that receives the click.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            row.performClick();
            ShadowLooper.idleMainLooper();

            VersionExchangeDialog dialog = (VersionExchangeDialog) settings.getSupportFragmentManager().findFragmentByTag("regchannel_exchange");
            RecyclerView list = dialog.getView().findViewById(R.id.regchannel_exchange_list_view);
            // Width is exact and height at most 1920, then layout uses the measured height, so the
            // list creates both rows with a real height, which the next asserts check.
            list.measure(View.MeasureSpec.makeMeasureSpec(864, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 864, list.getMeasuredHeight());
            assertEquals(2, list.getChildCount());
            assertTrue(list.getChildAt(0).getHeight() > 0);
            assertEquals("学堂基础版", ((TextView) list.getChildAt(0).findViewById(R.id.regchannel_exchange_item_text)).getText().toString());
            assertEquals("学堂专业版", ((TextView) list.getChildAt(1).findViewById(R.id.regchannel_exchange_item_text)).getText().toString());

            // Selects the second channel before confirming; the expected channel below, 1002,
            // belongs to this row.
            list.getChildAt(1).performClick();
            dialog.getView().findViewById(R.id.regchannel_exchange_confirm).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("版本切换成功！", ShadowToast.getTextOfLatestToast());
            assertEquals("1002", UserManager.getUserDetail(app).channel);
            // Half a second later the screen relaunches in the new version.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(settings.isFinishing());
            assertEquals(SettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            // The app runs in it from then on, and the settings row names it.
            assertEquals("1002", RegChannelManager.getChannel(app));
            assertEquals("学堂专业版", UserManager.getUserInfo3(app).versionLabel);
        } finally {
            // Logout sits in finally so a failed assertion does not leave the user signed in for
            // later tests.
            UserManager.logout(app, null);
            // Later tests start from no saved channel nor the config its switch reloaded.
            for (Class<?> kept : new Class<?>[]{up.config.ConfigManager.class, RegChannelManager.class}) {
                java.lang.reflect.Field field = kept.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** A result that comes back while the screen is paused still ends the loading and frees the buttons. */
    @Test
    public void aResultWhilePausedFreesTheButtons() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        StockDetail.Channel channel = new StockDetail.Channel();
        channel.channelId = "1001";
        VersionExchangeDialog.show(Arrays.asList(channel), controller.get().getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        View view = controller.get().getSupportFragmentManager().findFragmentByTag("regchannel_exchange").getView();
        RecyclerView list = view.findViewById(R.id.regchannel_exchange_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(864, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 864, list.getMeasuredHeight());
        list.getChildAt(0).performClick();
        view.findViewById(R.id.regchannel_exchange_confirm).performClick();
        // Pausing between the confirm click and idling makes the result get handled while the
        // screen is paused.
        controller.pause();
        ShadowLooper.idleMainLooper();
        // The most recently shown dialog must be closed, and the confirm button enabled again,
        // even though the result came while paused.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(view.findViewById(R.id.regchannel_exchange_confirm).isEnabled());
        // The confirm selected channel 1001 through RegChannelManager, so its instance is cleared
        // for later tests.
        java.lang.reflect.Field field = RegChannelManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
