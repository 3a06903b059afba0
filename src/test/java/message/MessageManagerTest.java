/*
 * Drives MessageManager's asynchronous calls under Robolectric. Each call takes a callback, and
 * the test stores the delivered MessageState in an AtomicReference and polls it with await until
 * it is set. The tests insert messages, query them by user, type and subtype, ask for the newest
 * id, and clear a category's count or messages. Each test uses its own user id, so rows left by
 * one test cannot match another's queries.
 */
package message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import bean.MessageItem;
import bean.MessageType;
import push.message.MessageState;

/** The message store: MessageManager hands messages to UPMessageProvider, which keeps them per user and category. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    /**
     * Every helper message sits under type 3, subtype "1". The desc is derived from seqId (seqId 2
     * gives "d2"), so an assertion can tell which stored row came back.
     */
    private static MessageItem item(long seqId, String title) {
        MessageItem m = new MessageItem();
        m.type = 3;
        m.subType = "1";
        m.seqId = seqId;
        m.title = title;
        m.desc = "d" + seqId;
        return m;
    }

    /**
     * Sleeps 10 ms and then idles the main looper, so callbacks posted to the main thread get to
     * run. After 1000 rounds (about 10 s) it returns whatever is set, which may still be null.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return ref.get();
    }

    @Test
    public void messagesStoredAndReadBackNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessageManager manager = MessageManager.getInstance(app);
        ArrayList<MessageItem> list = new ArrayList<>();
        list.add(item(1, "first"));
        list.add(item(2, "second"));
        final AtomicReference<MessageState> inserted = new AtomicReference<>();
        // The method reference stores whatever MessageState the manager hands back.
        manager.insertMessageList(app, "u1", list, inserted::set);
        // Waiting here ensures the insert has finished before any query runs.
        await(inserted);

        final AtomicReference<MessageState> read = new AtomicReference<>();
        manager.queryMessageList(app, "u1", 3, "1", 0, 10, read::set);
        assertTrue(await(read).isEnabled());
        List<MessageItem> got = read.get().getList();
        assertEquals(2, got.size());
        // Newest first means seqId 2 ("second") comes before seqId 1, and the second row's desc
        // "d1" confirms it.
        assertEquals("second", got.get(0).title);
        assertEquals("d1", got.get(1).desc);

        final AtomicReference<MessageState> other = new AtomicReference<>();
        // u2 uses the same type and subtype but has inserted nothing, so its empty result shows
        // the rows are kept per user.
        manager.queryMessageList(app, "u2", 3, "1", 0, 10, other::set);
        assertEquals(0, await(other).getList().size());

        final AtomicReference<MessageState> newest = new AtomicReference<>();
        manager.queryNewestMessageId(app, "u1", 3, "1", newest::set);
        // For this call, getCount carries the newest seqId, which is 2 of the two messages
        // inserted for u1.
        assertEquals(2, await(newest).getCount());
    }

    /** A category without a subtype keeps its unread count under "0"; clearing that category clears it and says so. */
    @Test
    public void clearingTheUnreadCountOfACategoryWithoutSubtype() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessageType type = new MessageType();
        type.type = 7;
        // The category is stored for u3 first, so the clear below has a row to act on.
        MessageManager.getInstance(app).insertTypeInfo(app, "u3", type);
        final AtomicReference<MessageState> cleared = new AtomicReference<>();
        MessageManager.getInstance(app).clearTypeCount(app, "u3", 7, null, cleared::set);
        assertTrue(await(cleared).isEnabled());
    }

    /** Messages without a subtype are kept under "0"; clearing their category without a subtype removes them. */
    @Test
    public void clearingTheMessagesOfACategoryWithoutSubtype() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<MessageItem> list = new ArrayList<>();
        list.add(item(1, "first"));
        list.get(0).subType = null;
        final AtomicReference<MessageState> inserted = new AtomicReference<>();
        MessageManager.getInstance(app).insertMessageList(app, "u4", list, inserted::set);
        await(inserted);
        Bundle extras = new Bundle();
        extras.putString("uid", "u4");
        extras.putInt("type", 3);
        // Calls the provider's call method directly, with uid and type in the extras and no
        // subtype key, rather than going through MessageManager.
        app.getContentResolver().call(MessageProviderUri.getProviderUri(app), "clearTypeMessage", null, extras);
        final AtomicReference<MessageState> read = new AtomicReference<>();
        // Querying with a null subtype reads the same "0" bucket the insert used, so a size of 0
        // means the clear removed the row.
        MessageManager.getInstance(app).queryMessageList(app, "u4", 3, null, 0, 10, read::set);
        assertEquals(0, await(read).getList().size());
    }
}
