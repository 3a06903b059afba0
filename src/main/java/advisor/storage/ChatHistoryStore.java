/*
 * Persists chat summaries and search history per user in the SQLite file of AdvisorDbHelper,
 * through one process-wide instance. Writes to the chat table (saveChat, updateChat and the
 * mark-as-read methods) notify registered DataChangeListeners after a change, unless a caller
 * passes notifyChange false; search history writes and deletes notify no one. Listeners sit in a
 * static list of weak references, so a listener that is no longer strongly held drops out without
 * removeListener. Every database call catches and prints its own exceptions, so a failed write is
 * silent and a failed read yields null, an empty list or 0.
 */
package advisor.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.io.IoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.AppContext;

public class ChatHistoryStore {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ChatHistoryStore INSTANCE = null;
    /**
     * Static and shared by all callers; it holds weak references, so being registered alone does
     * not keep a listener alive.
     */
    private static final List<WeakReference<DataChangeListener>> listeners = new ArrayList<>();
    /**
     * Set from AppContext.get on the first getInstance call and kept for the life of the instance.
     */
    private Context context;
    private AdvisorDbHelper dbHelper;

    public interface DataChangeListener {
        void onDataChanged();
    }

    /**
     * One privateChat row, with fields in the same order as the table's columns.
     */
    public static class ChatRecord {
        public String uid;
        public String targetId;
        public String groupId;
        public String groupName;
        public String avatar;
        public String userName;
        public String userUid;
        public long time;
        public String newMsg;
        public int unReadCount;
        public String url;

    }

    /**
     * One searchHistory row; getSearchHistory lists together only rows with the same uid, type and
     * targetId.
     */
    public static class SearchRecord {
        public String uid;
        public int type;
        public String targetId;
        public long time;
        public String record;
    }

    private ChatHistoryStore(Context context) {
        this.context = AppContext.get(context);
        this.dbHelper = new AdvisorDbHelper(this.context);
    }

    /**
     * Only the first call's context is used; once INSTANCE is set, later contexts are ignored.
     */
    public static ChatHistoryStore getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ChatHistoryStore.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ChatHistoryStore(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Prunes cleared and null references before adding. Duplicates are not checked, so a listener
     * added twice is called twice per change until removeListener drops both entries.
     */
    public static void addListener(DataChangeListener listener) {
        if (!listeners.isEmpty()) {
            Iterator<WeakReference<DataChangeListener>> it = listeners.iterator();
            while (it.hasNext()) {
                WeakReference<DataChangeListener> next = it.next();
                if (next != null) {
                    if (next.get() == null) {
                        it.remove();
                    }
                } else {
                    it.remove();
                }
            }
        }
        listeners.add(new WeakReference<DataChangeListener>(listener));
    }

    /**
     * Compares by identity and removes every matching entry, so a listener added more than once is
     * fully removed.
     */
    public static void removeListener(DataChangeListener listener) {
        if (!listeners.isEmpty()) {
            Iterator<WeakReference<DataChangeListener>> it = listeners.iterator();
            while (it.hasNext()) {
                WeakReference<DataChangeListener> next = it.next();
                if (next != null) {
                    // Drop cleared references as well as the given listener
                    if (next.get() == null || next.get() == listener) {
                        it.remove();
                    }
                } else {
                    it.remove();
                }
            }
        }
    }

    /**
     * Runs onDataChanged on the calling thread in registration order. Cleared references are
     * skipped here and pruned only by the next addListener or removeListener.
     */
    public static void notifyListeners() {
        if (!listeners.isEmpty()) {
            Iterator<WeakReference<DataChangeListener>> it = listeners.iterator();
            while (it.hasNext()) {
                WeakReference<DataChangeListener> next = it.next();
                if (!(next == null || next.get() == null)) {
                    ((DataChangeListener) next.get()).onDataChanged();
                }
            }
        }
    }

    /**
     * All three key values must be non-empty, or nothing is written. The unread count is carried
     * over and raised by one: an existing row holding 2 is rewritten with 3, and a new chat starts
     * at 1. Listeners are notified after every successful insert, even when the content is
     * unchanged.
     */
    public void saveChat(String uid, String targetId, String groupId, String groupName, String avatar, String userName,
            String userUid, long time, String newMsg, String url) {
        int unReadCount;
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(groupId)) {
            ChatRecord chat = getChat(uid, targetId, groupId);
            if (chat != null) {
                unReadCount = chat.unReadCount;
            } else {
                unReadCount = 0;
            }
            unReadCount++;
            try {
                SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
                // Every column is set here because a replace rewrites the whole row and does not
                // merge it with the old one; the replaced row also gets a new _id.
                ContentValues contentValues = new ContentValues();
                contentValues.put("uid", uid);
                contentValues.put("targetId", targetId);
                contentValues.put("groupId", groupId);
                contentValues.put("groupName", groupName);
                contentValues.put("avatar", avatar);
                contentValues.put("userName", userName);
                contentValues.put("userUid", userUid);
                contentValues.put("time", time);
                contentValues.put("newMsg", newMsg);
                contentValues.put("unReadCount", unReadCount);
                contentValues.put("url", url);
                // CONFLICT_REPLACE overwrites the row with the same unique key
                writableDatabase.insertWithOnConflict("privateChat", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                notifyListeners();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A type of -1, or any empty uid, targetId or record, is ignored. Saving the same text again
     * under the same uid, type and targetId replaces the old row and refreshes its time, so it
     * moves to the top of getSearchHistory.
     */
    public void saveSearchRecord(String uid, int type, String targetId, long time, String record) {
        if (!TextUtils.isEmpty(uid) && type != -1 && !TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(record)) {
            try {
                SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("uid", uid);
                contentValues.put("type", type);
                contentValues.put("targetId", targetId);
                contentValues.put("time", time);
                contentValues.put("record", record);
                writableDatabase.insertWithOnConflict("searchHistory", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only updates an existing chat row; if none matches, nothing is inserted and no listener
     * runs. With shouldUpdateUnReadCount the stored count is raised by one, so 3 becomes 4.
     * Without it the count is left as is while time and newMsg change.
     */
    public void updateChat(String uid, String targetId, String groupId, long time, String newMsg,
            boolean shouldUpdateUnReadCount) {
        int currentUnreadCount;
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(groupId)) {
            try {
                SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("time", time);
                contentValues.put("newMsg", newMsg);
                if (shouldUpdateUnReadCount) {
                    ChatRecord chat = getChat(uid, targetId, groupId);
                    if (chat != null) {
                        currentUnreadCount = chat.unReadCount;
                    } else {
                        currentUnreadCount = 0;
                    }
                    contentValues.put("unReadCount", currentUnreadCount + 1);
                }
                if (writableDatabase.update("privateChat", contentValues, "uid = ? AND targetId = ? AND groupId = ?",
                        new String[]{uid, targetId, groupId}) > 0) {
                    notifyListeners();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the unread count of every chat of uid across all groups, and notifies only if at
     * least one row changed.
     */
    public void markChatAsRead(String uid) {
        try {
            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("unReadCount", 0);
            if (writableDatabase.update("privateChat", contentValues, "uid = ?", new String[]{uid}) > 0) {
                notifyListeners();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void markChatAsReadForTarget(String uid, String targetId, String groupId) {
        markChatAsReadAndNotify(uid, targetId, groupId, true);
    }

    /**
     * Passing notifyChange false lets a caller reset one chat without triggering listeners; with
     * true, listeners run only if a row matched.
     */
    public void markChatAsReadAndNotify(String uid, String targetId, String groupId, boolean notifyChange) {
        try {
            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("unReadCount", 0);
            if (writableDatabase.update("privateChat", contentValues, "uid = ? AND targetId = ? AND groupId = ?",
                    new String[]{uid, targetId, groupId}) > 0 && notifyChange) {
                notifyListeners();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every saved record for uid, type and targetId at once, not a single entry, and
     * notifies no listener.
     */
    public void deleteSearchRecord(String uid, int type, String targetId) {
        try {
            this.dbHelper.getWritableDatabase().delete("searchHistory", "uid = ? AND type = ? AND targetId = ?",
                    new String[]{uid, String.valueOf(type), targetId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets all chats of uid in groupId; listeners run only when a row changed and notifyChange
     * is true.
     */
    public void markGroupAsRead(String uid, String groupId, boolean notifyChange) {
        try {
            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("unReadCount", 0);
            if (writableDatabase.update("privateChat", contentValues, "uid = ? AND groupId = ?",
                    new String[]{uid, groupId}) > 0 && notifyChange) {
                notifyListeners();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the one matching row, since the unique index allows at most one, or null when none
     * exists or the query fails. Cursor indices follow the order of the projection.
     */
    public ChatRecord getChat(String uid, String targetId, String groupId) {
        ChatRecord chatRecord = null;
        Cursor cursor = null;
        try {
            // Opening the database here can run AdvisorDbHelper.onCreate or onUpgrade on first
            // use.
            cursor = this.dbHelper.getWritableDatabase()
                    .query("privateChat",
                            new String[]{"uid", "targetId", "groupId", "groupName", "avatar", "userName", "userUid",
                                    "time", "newMsg", "unReadCount", "url"}, "uid = ? AND targetId = ? AND groupId = ?",
                            new String[]{uid, targetId, groupId}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    chatRecord = new ChatRecord();
                    chatRecord.uid = cursor.getString(0);
                    chatRecord.targetId = cursor.getString(1);
                    chatRecord.groupId = cursor.getString(2);
                    chatRecord.groupName = cursor.getString(3);
                    chatRecord.avatar = cursor.getString(4);
                    chatRecord.userName = cursor.getString(5);
                    chatRecord.userUid = cursor.getString(6);
                    chatRecord.time = cursor.getLong(7);
                    chatRecord.newMsg = cursor.getString(8);
                    chatRecord.unReadCount = cursor.getInt(9);
                    chatRecord.url = cursor.getString(10);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal path and the exception
            // path.
            IoUtils.closeQuietly(cursor);
        }
        return chatRecord;
    }

    /**
     * Lists every chat of uid in groupId, ordered by time descending; the list is empty when
     * nothing matches or the query fails.
     */
    public List<ChatRecord> getChats(String uid, String groupId) {
        List<ChatRecord> chats = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getWritableDatabase()
                    .query("privateChat",
                            new String[]{"uid", "targetId", "groupId", "groupName", "avatar", "userName", "userUid",
                                    "time", "newMsg", "unReadCount", "url"}, "uid = ? AND groupId = ?", new String[]{uid, groupId},
                            null, null, "time DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ChatRecord chatRecord = new ChatRecord();
                    chatRecord.uid = cursor.getString(0);
                    chatRecord.targetId = cursor.getString(1);
                    chatRecord.groupId = cursor.getString(2);
                    chatRecord.groupName = cursor.getString(3);
                    chatRecord.avatar = cursor.getString(4);
                    chatRecord.userName = cursor.getString(5);
                    chatRecord.userUid = cursor.getString(6);
                    chatRecord.time = cursor.getLong(7);
                    chatRecord.newMsg = cursor.getString(8);
                    chatRecord.unReadCount = cursor.getInt(9);
                    chatRecord.url = cursor.getString(10);
                    chats.add(chatRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return chats;
    }

    /**
     * Lists the records for uid, type and targetId, ordered by time descending. The type is bound
     * as a string because selection arguments are strings, and SQLite converts it for comparison
     * with the integer column.
     */
    public List<SearchRecord> getSearchHistory(String uid, int type, String targetId) {
        List<SearchRecord> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getWritableDatabase()
                    .query("searchHistory", new String[]{"uid", "type", "targetId", "time", "record"},
                            "uid = ? AND type = ? AND targetId = ?", new String[]{uid, String.valueOf(type), targetId},
                            null, null, "time DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SearchRecord searchRecord = new SearchRecord();
                    searchRecord.uid = cursor.getString(0);
                    searchRecord.type = cursor.getInt(1);
                    searchRecord.targetId = cursor.getString(2);
                    searchRecord.time = cursor.getLong(3);
                    searchRecord.record = cursor.getString(4);
                    records.add(searchRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return records;
    }

    /**
     * Sums the unread counts over every chat of uid in groupId, so rows holding 1, 0 and 4 give 5;
     * it returns 0 when none match.
     */
    public int getGroupUnreadCount(String uid, String groupId) {
        int total = 0;
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getWritableDatabase()
                    .query("privateChat", new String[]{"unReadCount"}, "uid = ? AND groupId = ?",
                            new String[]{uid, groupId}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    total += cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return total;
    }

    /**
     * Reads one chat's stored count, or 0 when the chat does not exist, so a missing chat and a
     * read chat return the same value.
     */
    public int getChatUnreadCount(String uid, String targetId, String groupId) {
        int unreadCount = 0;
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getWritableDatabase()
                    .query("privateChat", new String[]{"unReadCount"}, "uid = ? AND targetId = ? AND groupId = ?",
                            new String[]{uid, targetId, groupId}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                unreadCount = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return unreadCount;
    }
}
