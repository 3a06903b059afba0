/*
 * Connects the IM database and registers a ListenerRegistry result listener. It then shows the
 * group message send dialog for group g1 and clicks its last type row, expecting a text message
 * addressed to g1 to reach the listener. The waits at the start give the IM client time to set up
 * its push configuration before openDatabase is called.
 */
package advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import advisor.im.ResourceIds;
import app.live2.EnterGroupInfo;
import app.message4.MessageInfo;
import app.message4.TextMessage2;
import com.velrodor.sdk.im.UPIMErrorCode;
import fendaren.ListenerRegistry;
import im.sdk.DatabaseCallback;
import im.sdk.ImManager;
import io.rong.push.RongPushClient;

@RunWith(RobolectricTestRunner.class)
public class GroupMessageSendFragmentTest {

    /** With the IM connected, the dialog's local-text row hands a group text message to the chat's listeners. */
    @Test
    public void localTextRowDispatchesMessageToChat() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImManager im = ImManager.getInstance(context);
        long start = System.currentTimeMillis();
        // Polls every 20 ms for up to 5 seconds until the push configuration exists, then sleeps
        // another 500 ms before opening the database.
        while (RongPushClient.getPushConfig() == null && System.currentTimeMillis() - start < 5000) {
            Thread.sleep(20);
        }
        Thread.sleep(500);
        // The callback ignores every outcome, and the test does not wait on it before the click.
        im.openDatabase("token-1", "advisor-9", new DatabaseCallback() {
            public void onConnectionError(UPIMErrorCode.UPConnectionErrorCode code) {
            }

            public void onDatabaseOpen(UPIMErrorCode.UPDatabaseOpenStatus status) {
            }

            public void onSuccess(String token) {
            }
        });
        // An AtomicReference carries the message out of the listener callback.
        final AtomicReference<MessageInfo> dispatched = new AtomicReference<>();
        ListenerRegistry.ResultListener listener = new ListenerRegistry.ResultListener() {
            public void onEvent(int code, String msg, MessageInfo content) {
                dispatched.set(content);
            }
        };
        ListenerRegistry.register(listener);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EnterGroupInfo group = new EnterGroupInfo();
        group.groupId = "g1";
        group.groupName = "黄金策略群";
        GroupMessageSendFragment dialog = new GroupMessageSendFragment();
        // Group g1 here is the targetId the dispatched message is checked against.
        dialog.setSendParams(1, "g1", "advisor-9", "advisor-9", group, null);
        dialog.show(host.getSupportFragmentManager(), "send");
        host.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        ViewGroup types = dialog.getView().findViewById(ResourceIds.messageTypeList);
        // The dialog lists 13 type rows; index 12, the last, is the local-text row.
        assertEquals(13, types.getChildCount());
        View localText = types.getChildAt(12).findViewById(ResourceIds.messageTypeLabel);
        assertEquals("发送本地文本", ((TextView) localText).getText().toString());
        localText.performClick();
        // The listener is removed right after the click, so the message must be dispatched during
        // performClick for the assertions to pass.
        ListenerRegistry.unregister(listener);

        MessageInfo message = dispatched.get();
        assertNotNull(message);
        assertEquals("g1", message.targetId);
        assertEquals("---本地测试文本---", ((TextMessage2) message.content).text);
    }
}
