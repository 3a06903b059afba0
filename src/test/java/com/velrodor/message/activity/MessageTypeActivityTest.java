/*
 * Two tests drive the message centre activity, opened through its route. When signed out, the test
 * searches the window for the empty view, checks its prompt, taps it and resolves the started
 * intent to the sign-in activity. When signed in, the test points the push client at a locally
 * started server and stores a device type. It then starts the screen and polls until the progress
 * bar leaves, stops the server, and checks the list rows and the intent a tapped row starts.
 */
package com.velrodor.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.message.widget.MessageEmptyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.callback2.MessageIds;
import app.taf.TafConfigStore;
import app.ui3.SchemeUrlHandler;
import bean.MessageType;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import push.message.MessageHelper;
import standin.TafStandInServer;
import user.UserManager;

/**
 * The message centre, opened by the velrodor://message/main route, asks a signed-out user to sign in;
 * for a signed-in user it lists the push servant's columns and the stored types, and a tapped type opens
 * the message list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTypeActivityTest {

    /**
     * A depth-first search that checks the root first and then each child in order. It returns the
     * first MessageEmptyView found, or null when the tree has none.
     */
    private static MessageEmptyView findEmpty(View v) {
        if (v instanceof MessageEmptyView) {
            return (MessageEmptyView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                MessageEmptyView e = findEmpty(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void signedOutShowsSignInPrompt() {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.logout(app, null);
        Intent intent = SchemeUrlHandler.buildMainIntent(app, Uri.parse("velrodor://message/main"));
        assertEquals(MessageTypeActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MessageTypeActivity activity = Robolectric.buildActivity(MessageTypeActivity.class, intent).setup().get();
        // Runs anything the screen posted during setup before the empty view is searched for.
        ShadowLooper.idleMainLooper();
        MessageEmptyView empty = findEmpty(activity.getWindow().getDecorView());
        assertNotNull(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("登录后可查看消息中心内容", empty.getTitleView().getText().toString());

        // the prompt's tap goes through the app's login route to the sign-in screen
        empty.findViewById(MessageIds.empty_container).performClick();
        // The shadow records the intents the activity starts, and the next one comes from the tap.
        // It is resolved through the package manager, so the check follows the route to its real
        // target.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.velrodor.user.activity.UserLoginActivity", app.getPackageManager().resolveActivity(login, 0).activityInfo.name);
    }

    @Test
    public void signedInShowsTheColumnsAndTappedTypeOpensList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the push servant's client is kept for the process with the first caller's address
        java.lang.reflect.Field client = message.PushManager2.class.getDeclaredField("instance");
        client.setAccessible(true);
        // Clearing the static instance forces the next use to build a new client, and that client
        // picks up the address saved below.
        client.set(null, null);
        TafStandInServer server = TafStandInServer.start();
        // The local server's url becomes the saved debug address, so the client created after
        // login talks to it.
        new TafConfigStore(app).saveDebugAddress(server.url());
        UserManager.login(app, "13800005555", "secret", null);
        ShadowLooper.idleMainLooper();
        // a type stored on the device makes a row beside the push servant's columns
        MessageType type = new MessageType();
        type.type = 7;
        type.subType = "news";
        type.name = "要闻";
        // Stored under the signed-in user's uid, so it has to follow the login above.
        MessageHelper.insertDynamicsType(app, UserManager.getUserInfo(app).getUid(), type);
        Intent intent = SchemeUrlHandler.buildMainIntent(app, Uri.parse("velrodor://message/main"));
        MessageTypeActivity activity = Robolectric.buildActivity(MessageTypeActivity.class, intent).setup().get();
        View progress = activity.findViewById(MessageIds.progressBar);
        // Up to 500 rounds of 20 ms sleeps, about 10 s, with the main looper idled each round so
        // that server results reach the screen. The loop ends once the progress bar is no longer
        // visible.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The server is stopped before any assertion, so a failing check cannot leave it running.
        server.stop();
        assertEquals(View.GONE, progress.getVisibility());
        RecyclerView list = ((UPPullToRefreshRecyclerView) activity.findViewById(MessageIds.typeList)).getRefreshableView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // the columns of message_columns.csv, newest message first: the user's two price alarms are unread
        assertEquals(4, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("股价预警", ((TextView) first.findViewById(MessageIds.title)).getText().toString());
        assertEquals("浦发银行(600000)跌幅达到2%，现价8.12。", ((TextView) first.findViewById(MessageIds.subtitle)).getText().toString());
        first.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // The tapped first row starts an intent carrying type 11 as a query parameter, and that
        // intent must resolve to the list activity.
        assertEquals("11", started.getData().getQueryParameter("type"));
        assertEquals(MessageListActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // Signs out at the end so that the rest of the process does not see a signed-in user.
        UserManager.logout(app, null);
    }
}
