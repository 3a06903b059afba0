/*
 * Drives ImManager through one full round with the Rong IM client classes. It waits for setup,
 * opens the database for a user, delivers a group text message, reads it back from history and
 * then sends a reply. Steps whose results come through the main thread are followed by idling the
 * main looper. The history and send results are asserted right after their calls with no idling,
 * so those callbacks must have run by the time the calls return.
 */
package im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.message4.MessageInfo;
import app.message4.TextMessage2;
import com.velrodor.sdk.im.UPIMErrorCode;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;

@RunWith(RobolectricTestRunner.class)
public class ImManagerTest {

    /** A group message arriving through the IM stand-in reaches the filters and the history as the app's model; a reply is stored as sent by the connected user. */
    @Test
    public void arrivingMessageReachesFilterAndHistory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getInstance starts setup; the loop waits up to 5 seconds for RongPushClient's push
        // config, idling the main looper every 20 ms.
        ImManager im = ImManager.getInstance(context);
        long start = System.currentTimeMillis();
        while (RongPushClient.getPushConfig() == null && System.currentTimeMillis() - start < 5000) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        final CountDownLatch connected = new CountDownLatch(1);
        // The reply's senderId is later expected to be "Tom", the second argument here, not
        // "user-1".
        im.openDatabase("user-1", "Tom", new DatabaseCallback() {
            public void onConnectionError(UPIMErrorCode.UPConnectionErrorCode code) {
            }

            public void onDatabaseOpen(UPIMErrorCode.UPDatabaseOpenStatus status) {
            }

            public void onSuccess(String token) {
                connected.countDown();
            }
        });
        // the SDK's answers are handed over to the main thread
        for (int i = 0; i < 500 && connected.getCount() > 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // An await of zero seconds only reads the latch: it fails if onSuccess never ran during
        // the 500 rounds of 20 ms.
        assertTrue(connected.await(0, TimeUnit.SECONDS));

        final AtomicReference<MessageInfo> received = new AtomicReference<>();
        // The filter keeps the last message it is offered.
        im.addMessageFilter(new MessageFilter() {
            public boolean accept(MessageInfo message, int left, boolean hasPackageLeft) {
                received.set(message);
                return true;
            }
        });
        // Group conversation "g1"; the asserts below expect GROUP to become conversationType 1 in
        // the app's model.
        Message message = Message.obtain("g1", Conversation.ConversationType.GROUP, TextMessage.obtain("早盘提示"));
        message.setSenderUserId("advisor-9");
        // Delivering the message as if from the server, then idling the looper, lets its arrival
        // reach the filter.
        RongCoreClient.deliver(message);
        ShadowLooper.idleMainLooper();

        MessageInfo info = received.get();
        assertEquals(1, info.conversationType);
        assertEquals("g1", info.targetId);
        assertEquals("advisor-9", info.senderId);
        // The SDK's text message keeps its object name, and its content becomes a TextMessage2.
        assertEquals("RC:TxtMsg", info.objectName);
        assertEquals("早盘提示", ((TextMessage2) info.content).text);

        final AtomicReference<List<MessageInfo>> history = new AtomicReference<>();
        im.queryHistory(1, "g1", null, 0, 10, 0, new ValueCallback2<List<MessageInfo>>() {
            public void onError(int code, String message) {
            }

            public void onSuccess(List<MessageInfo> value) {
                history.set(value);
            }
        });
        // At this point history holds only the delivered message.
        assertEquals(1, history.get().size());
        assertEquals("早盘提示", ((TextMessage2) history.get().get(0).content).text);

        final AtomicReference<MessageInfo> sent = new AtomicReference<>();
        TextMessage2 reply = new TextMessage2();
        reply.text = "收到";
        im.sendMessage(1, "g1", reply, null, null, false, true, new MessageListener() {
            public void onMessageReceived(MessageInfo message) {
                sent.set(message);
            }

            public void onMessageFailed(MessageInfo message, int code, String errorMessage) {
            }
        });
        // The sender is the user name passed to openDatabase.
        assertEquals("Tom", sent.get().senderId);
        im.queryHistory(1, "g1", null, 0, 10, 0, new ValueCallback2<List<MessageInfo>>() {
            public void onError(int code, String message) {
            }

            public void onSuccess(List<MessageInfo> value) {
                history.set(value);
            }
        });
        assertEquals(2, history.get().size());
        // Two entries, with the reply at index 0, so history lists the newest message first.
        assertEquals("收到", ((TextMessage2) history.get().get(0).content).text);
    }
}
