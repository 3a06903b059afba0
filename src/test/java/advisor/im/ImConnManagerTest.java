/*
 * Signs in as kehu-7, starts ImConnManager and waits for the IM client to be ready. It then
 * delivers a group renewal message through RongCoreClient and reads the resulting chat record back
 * from ChatHistoryStore.
 */
package advisor.im;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import advisor.storage.ChatHistoryStore;
import com.velrodor.sdk.im.internal.entity.UPGroupRenewMsg;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.push.RongPushClient;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class ImConnManagerTest {

    /** A private message arriving through the IM stand-in lands in the signed-in user's chat list. */
    @Test
    public void arrivingPrivateMessageReachesChatList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.login(context, "kehu-7", "secret", null);
        ImConnManager.getInstance(context);
        long start = System.currentTimeMillis();
        // the IM client is set up on the main thread
        while (RongPushClient.getPushConfig() == null && System.currentTimeMillis() - start < 5000) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        UPGroupRenewMsg renew = new UPGroupRenewMsg();
        renew.remainDay = 3;
        // The JSON content supplies the group id g1, the group name and the sender name stored on
        // the chat, and remainDay 3 is expected to turn into the message text 3 天到期，请及时续费。
        renew.content = "{\"upName\":\"advisor-9\",\"name\":\"王老师\",\"groupId\":\"g1\",\"groupName\":\"黄金策略群\"}";
        Message message = Message.obtain("advisor-9", Conversation.ConversationType.PRIVATE, renew);
        message.setSenderUserId("advisor-9");
        RongCoreClient.deliver(message);

        // The chat is keyed by the signed-in user kehu-7 and the group id from the JSON, with the
        // sender advisor-9 as its target.
        List<ChatHistoryStore.ChatRecord> chats = ChatHistoryStore.getInstance(context).getChats("kehu-7", "g1");
        assertEquals(1, chats.size());
        ChatHistoryStore.ChatRecord chat = chats.get(0);
        assertEquals("advisor-9", chat.targetId);
        assertEquals("黄金策略群", chat.groupName);
        assertEquals("王老师", chat.userName);
        assertEquals("3 天到期，请及时续费。", chat.newMsg);
        // One delivered message leaves one unread.
        assertEquals(1, chat.unReadCount);
        UserManager.logout(context, null);
    }
}
