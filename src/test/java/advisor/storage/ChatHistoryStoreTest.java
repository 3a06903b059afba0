/*
 * Writes private-chat and search records for user u1 and group g1 through the ChatHistoryStore
 * singleton, with a static data-change listener counting notifications. It then checks ordering,
 * merging, unread counts and read marking.
 */
package advisor.storage;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Private-chat history in advisor.db: stored, counted unread, read back newest first, cleared. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryStoreTest {

    @Test
    public void chatHistoryStoredAndReadBack() {
        ChatHistoryStore store = ChatHistoryStore.getInstance(RuntimeEnvironment.getApplication());
        final int[] notified = {0};
        ChatHistoryStore.DataChangeListener listener = () -> notified[0]++;
        ChatHistoryStore.addListener(listener);

        // Two saves for target t1 merge into one record that holds the later time and text with
        // unread 2; t2 adds one more unread, and the save with an empty targetId is dropped.
        store.saveChat("u1", "t1", "g1", "Group", "a.png", "Ann", "ann", 100L, "hello", "url1");
        store.saveChat("u1", "t1", "g1", "Group", "a.png", "Ann", "ann", 200L, "again", "url1");
        store.saveChat("u1", "t2", "g1", "Group", "b.png", "Bob", "bob", 150L, "hi", "url2");
        store.saveChat("u1", "", "g1", "Group", "c.png", "Nobody", "x", 300L, "dropped", "url3");

        List<ChatHistoryStore.ChatRecord> chats = store.getChats("u1", "g1");
        // Two chats remain, t1 at 200 ahead of t2 at 150 because the newest comes first; group
        // unread is 2 + 1 = 3, and only the three stored saves notified.
        assertEquals(2, chats.size());
        assertEquals("t1", chats.get(0).targetId);
        assertEquals(200L, chats.get(0).time);
        assertEquals("again", chats.get(0).newMsg);
        assertEquals(2, chats.get(0).unReadCount);
        assertEquals("t2", chats.get(1).targetId);
        assertEquals(3, store.getGroupUnreadCount("u1", "g1"));
        assertEquals(3, notified[0]);

        // Moving t2 to time 400 puts it first, and after this update with true its unread goes
        // from 1 to 2.
        store.updateChat("u1", "t2", "g1", 400L, "latest", true);
        assertEquals("t2", store.getChats("u1", "g1").get(0).targetId);
        assertEquals(2, store.getChatUnreadCount("u1", "t2", "g1"));

        // Marking t1 read clears its 2 unread, leaving t2's 2 as the group total.
        store.markChatAsReadForTarget("u1", "t1", "g1");
        assertEquals(0, store.getChatUnreadCount("u1", "t1", "g1"));
        assertEquals(2, store.getGroupUnreadCount("u1", "g1"));

        // 600519 is saved twice but kept once, so three saves give two records, with the newest
        // save, at 30, first.
        store.saveSearchRecord("u1", 1, "g1", 10L, "600519");
        store.saveSearchRecord("u1", 1, "g1", 20L, "000001");
        store.saveSearchRecord("u1", 1, "g1", 30L, "600519");
        List<ChatHistoryStore.SearchRecord> history = store.getSearchHistory("u1", 1, "g1");
        assertEquals(2, history.size());
        assertEquals("600519", history.get(0).record);
        ChatHistoryStore.removeListener(listener);
    }
}
