/*
 * Signs a user in, stores one message of type 7 and subtype notice for that uid, and checks that
 * the list route's intent resolves to the list activity. The activity starts with that intent, and
 * the test polls until its list fills from the database, then lays the list out and reads the
 * first row's title. Finally, while signed out, a route whose type is not a number must make the
 * activity finish during setup.
 */
package com.velrodor.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.callback2.MessageIds;
import app.ui3.SchemeUrlHandler;
import bean.MessageItem;
import push.message.MessageHelper;
import user.UserManager;

/** The message list screen, opened by the velrodor://message/list route, shows the signed-in user's stored messages of its type. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    /**
     * Alternates 10 ms sleeps with main looper idles, 30 rounds or about 300 ms in all, so that
     * background work can post results to the main thread and have them run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void showsStoredMessagesOfTheRoutedType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.login(app, "13800000000", "secret", null);
        String uid = UserManager.getUserInfo(app).getUid();
        MessageItem m = new MessageItem();
        m.type = 7;
        m.subType = "notice";
        m.seqId = 1;
        m.title = "今日提醒";
        m.desc = "开盘前请关注公告";
        m.sendTime = System.currentTimeMillis();
        ArrayList<MessageItem> list = new ArrayList<>();
        list.add(m);
        // The insert is not awaited here. settle gives it time to land before the screen queries
        // the store.
        MessageHelper.insertMessageList(app, uid, list, null);
        settle();

        Intent intent = SchemeUrlHandler.buildMainIntent(app, Uri.parse("velrodor://message/list?type=7&subType=notice"));
        assertEquals(MessageListActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<MessageListActivity> c = Robolectric.buildActivity(MessageListActivity.class, intent).setup();
        MessageListActivity activity = c.get();
        RecyclerView rv = ((UPPullToRefreshRecyclerView) activity.findViewById(MessageIds.list)).getRefreshableView();
        // the stored list comes from the message database's worker thread
        for (int i = 0; i < 1000 && rv.getAdapter().getItemCount() == 0; i++) {
            // Each round sleeps 10 ms and idles the looper, for at most 1000 rounds or about 10 s.
            // The loop stops as soon as the adapter reports an item.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, rv.getAdapter().getItemCount());
        // A spec of 0 is UNSPECIFIED with size 0 in both directions. The layout call then gives
        // the list a screen-sized area, so the first row exists as a child.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        TextView title = (TextView) rv.getChildAt(0).findViewById(MessageIds.title);
        assertEquals("今日提醒", title.getText().toString());

        UserManager.logout(app, null);
        Intent wrong = SchemeUrlHandler.buildMainIntent(app, Uri.parse("velrodor://message/list?type=abc"));
        // Setup is expected to finish the activity, and isFinishing reports that without any
        // looper idle.
        assertTrue(Robolectric.buildActivity(MessageListActivity.class, wrong).setup().get().isFinishing());
    }
}
