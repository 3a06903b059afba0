/*
 * Stores chat messages in a local SQLite table and reads them back, filtered by conversation,
 * sender, message type, text keyword or time. Each query method builds a WHERE clause with bound
 * arguments, runs it on the readable database from MessageDbHelper, and turns every cursor row
 * into a Message the same way. The static fetch methods wrap those queries: they turn an int
 * conversation type into the SDK enum, call the query through the shared singleton, convert the
 * result with MessageConverter and set isRisky on each converted item. saveMessage runs the other
 * way, converting a MessageInfo and writing it as one row.
 */
package app.localstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.im.MessageConverter;
import app.io.IoUtils;
import app.message2.MessageUtils;
import app.message4.MessageInfo;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppContext;

public final class MessageDao {

    /**
     * Must match the table name MessageDbHelper creates, since the two classes keep separate
     * copies of it.
     */
    private static final String TABLE_MESSAGE = "message";

    private static final String COLUMN_TARGET_ID = "target_id";
    private static final String COLUMN_CATEGORY = "category_id";
    private static final String COLUMN_SEND_TIME = "send_time";
    private static final String COLUMN_CLASS_NAME = "clazz_name";
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_SENDER_ID = "sender_id";
    /**
     * Holds the message UId on insert and fills setUId on read.
     */
    private static final String COLUMN_EXTRA_1 = "extra_column5";
    /**
     * Holds the plain text from MessageUtils.getTextContent; only querySearch reads it, through
     * its LIKE filter, and it is never put in a projection.
     */
    private static final String COLUMN_EXTRA_2 = "extra_column6";
    /**
     * Holds the expansion map as the JSON-like text that buildVerifyProhibitJson produces, read
     * back with parseVerifyProhibit.
     */
    private static final String COLUMN_EXT_MSG = "ext_msg";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile MessageDao instance;

    private Context appContext;
    private MessageDbHelper dbHelper;

    /**
     * Finds messages in one conversation whose stored text contains the keyword, newest first, at
     * most limit rows; a beforeTime of zero or less drops the time bound. For example keyword "hi"
     * and beforeTime 1000 bind "%hi%" and "1000" and match rows sent before 1000. Errors are
     * printed and whatever rows were read so far are returned, so the caller gets an empty list
     * rather than an exception.
     */
    public List<Message> querySearch(Conversation.ConversationType conversationType, String targetId, String keyword, long beforeTime, int limit) {
        List<Message> results = new ArrayList<>();

        // Cursor indexes 0 to 7 in the loop below follow this order, so a column added or moved
        // here must be matched there.
        String[] projection = new String[]{COLUMN_TARGET_ID, COLUMN_CATEGORY, COLUMN_SEND_TIME, COLUMN_CLASS_NAME, COLUMN_CONTENT, COLUMN_SENDER_ID, COLUMN_EXTRA_1, COLUMN_EXT_MSG};

        String selection;
        String[] selectionArgs;

        // Both branches bind every value as an argument, so targetId and keyword never become part
        // of the SQL text; a % or _ inside the keyword still acts as a LIKE wildcard.
        if (beforeTime <= 0) {
            selection = "target_id = ? AND category_id = ? AND " + COLUMN_EXTRA_2 + " LIKE ?";
            selectionArgs = new String[]{targetId, String.valueOf(MessageUtils.toConversationTypeValue(conversationType)), "%" + keyword + "%"};
        } else {
            selection = "target_id = ? AND category_id = ? AND " + COLUMN_EXTRA_2 + " LIKE ? AND " + COLUMN_SEND_TIME + " < ?";
            selectionArgs = new String[]{targetId, String.valueOf(MessageUtils.toConversationTypeValue(conversationType)), "%" + keyword + "%", String.valueOf(beforeTime)};
        }

        Cursor cursor = null;

        try {
            // The limit goes in as text, so 20 becomes "LIMIT 20" after the send_time DESC
            // ordering picks the newest rows.
            cursor = dbHelper.getReadableDatabase().query(
                    TABLE_MESSAGE,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    COLUMN_SEND_TIME + " DESC",
                    String.valueOf(limit)
            );

            // Each row becomes a fresh Message filled from the projected columns by index.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Message message = new Message();

                    message.setTargetId(cursor.getString(0));
                    message.setConversationType(MessageUtils.toConversationType(cursor.getInt(1)));
                    message.setSentTime(cursor.getLong(2));
                    message.setObjectName(cursor.getString(3));
                    // The object name read just above picks how the stored content string is
                    // turned back into a content object, so it has to be set first.
                    message.setContent(MessageUtils.createMessageContent(message.getObjectName(), cursor.getString(4)));
                    message.setSenderUserId(cursor.getString(5));
                    message.setUId(cursor.getString(6));

                    // Expansion is attached and marked as allowed only when the stored text parses
                    // to a map; on null the message keeps its defaults.
                    HashMap<String, String> expansion = MessageUtils.parseVerifyProhibit(cursor.getString(7));
                    if (expansion != null) {
                        message.setCanIncludeExpansion(true);
                        message.setExpansion(expansion);
                    }

                    results.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the cursor is closed even when mapping a row
            // throws.
            IoUtils.closeQuietly(cursor);
        }

        return results;
    }

    /**
     * Keyword search for callers that hold an int conversation type and need MessageInfo results;
     * currentUid goes to the converter along with the found messages.
     */
    public static List<MessageInfo> searchByContent(Context context, int conversationType, String targetId, String keyword, long beforeTime, int limit, long currentUid) {
        List<Message> messages = MessageDao.getInstance(context).querySearch(MessageUtils.toConversationTypeLegacy(conversationType), targetId, keyword, beforeTime, limit);
        List<MessageInfo> results = MessageConverter.toUPMessages(messages, currentUid);

        // The converter may return null or an empty list, and both are passed back unchanged.
        if (results != null && !results.isEmpty()) {
            for (MessageInfo messageInfo : results) {
                if (messageInfo != null) {
                    // Every non-null item found through this path gets isRisky set to true; null
                    // entries are skipped.
                    messageInfo.isRisky = true;
                }
            }
        }

        return results;
    }

    /**
     * Converts first, then writes through the shared instance; the write swallows its own errors,
     * so the caller gets no sign of failure.
     */
    public static void saveMessage(Context context, MessageInfo messageInfo) {
        MessageDao.getInstance(context).insertMessage(MessageConverter.toRongMessage(messageInfo));
    }

    /**
     * Maps one Message to a row and writes it; any exception is printed and dropped.
     */
    public void insertMessage(Message message) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_TARGET_ID, message.getTargetId());
            // The enum is stored as its int value, the same value the queries bind for
            // category_id.
            values.put(COLUMN_CATEGORY, MessageUtils.toConversationTypeValue(message.getConversationType()));
            values.put(COLUMN_SEND_TIME, message.getSentTime());
            values.put(COLUMN_CLASS_NAME, message.getObjectName());
            values.put(COLUMN_CONTENT, MessageUtils.serializeMessage(message.getContent()));
            values.put(COLUMN_SENDER_ID, message.getSenderUserId());
            values.put(COLUMN_EXTRA_1, message.getUId());
            // The searchable text is stored apart from the serialized content so that querySearch
            // can match it with LIKE.
            values.put(COLUMN_EXTRA_2, MessageUtils.getTextContent(message.getContent()));
            values.put(COLUMN_EXT_MSG, MessageUtils.buildVerifyProhibitJson(message.getExpansion()));

            // The values carry no _id and the table declares no other unique column, so each call
            // adds a new row.
            db.replace(TABLE_MESSAGE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Private so instances come only from getInstance; the helper is built once here and reused
     * for every query.
     */
    private MessageDao(Context context) {
        this.appContext = AppContext.getApplicationContext(context);
        this.dbHelper = new MessageDbHelper(this.appContext);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static MessageDao getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageDao.class) {
                if (instance == null) {
                    instance = new MessageDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * Same wrapping as searchByContent, but for queryByObjectNames.
     */
    public static List<MessageInfo> fetchByObjectNames(Context context, int conversationType, String targetId, List<String> objectNames, long beforeTime, int limit, long currentUid) {
        List<Message> messages = MessageDao.getInstance(context).queryByObjectNames(MessageUtils.toConversationTypeLegacy(conversationType), targetId, objectNames, beforeTime, limit);
        List<MessageInfo> results = MessageConverter.toUPMessages(messages, currentUid);

        if (results != null && !results.isEmpty()) {
            for (MessageInfo messageInfo : results) {
                if (messageInfo != null) {
                    messageInfo.isRisky = true;
                }
            }
        }

        return results;
    }

    /**
     * Returns messages in one conversation whose object name is one of objectNames, newest first,
     * at most limit rows, with an optional upper time bound.
     */
    public List<Message> queryByObjectNames(Conversation.ConversationType conversationType, String targetId, List<String> objectNames, long beforeTime, int limit) {
        List<Message> results = new ArrayList<>();

        String[] projection = new String[]{COLUMN_TARGET_ID, COLUMN_CATEGORY, COLUMN_SEND_TIME, COLUMN_CLASS_NAME, COLUMN_CONTENT, COLUMN_SENDER_ID, COLUMN_EXTRA_1, COLUMN_EXT_MSG};

        StringBuilder selectionBuilder = new StringBuilder();
        List<String> argList = new ArrayList<>();

        // The two branches build the same clause and differ only in the trailing send_time bound
        // and its extra argument.
        if (beforeTime <= 0) {
            selectionBuilder.append(COLUMN_TARGET_ID + " = ? AND ");
            selectionBuilder.append(COLUMN_CATEGORY + " = ? AND ");
            selectionBuilder.append(COLUMN_CLASS_NAME + " IN (");
            // One placeholder per name, comma separated; three names give "IN (?,?,?)".
            for (int i = 0; i < objectNames.size(); i++) {
                selectionBuilder.append("?");
                if (i != objectNames.size() - 1) {
                    selectionBuilder.append(",");
                }
            }
            selectionBuilder.append(")");
            argList.add(targetId);
            argList.add(String.valueOf(MessageUtils.toConversationTypeValue(conversationType)));
            // Arguments go in the same order as their placeholders: target, category, each name,
            // then the time when present.
            argList.addAll(objectNames);
        } else {
            selectionBuilder.append(COLUMN_TARGET_ID + " = ? AND ");
            selectionBuilder.append(COLUMN_CATEGORY + " = ? AND ");
            selectionBuilder.append(COLUMN_CLASS_NAME + " IN (");
            for (int i = 0; i < objectNames.size(); i++) {
                selectionBuilder.append("?");
                if (i != objectNames.size() - 1) {
                    selectionBuilder.append(",");
                }
            }
            selectionBuilder.append(")");
            selectionBuilder.append(" AND " + COLUMN_SEND_TIME + " < ?");
            argList.add(targetId);
            argList.add(String.valueOf(MessageUtils.toConversationTypeValue(conversationType)));
            argList.addAll(objectNames);
            argList.add(String.valueOf(beforeTime));
        }

        String selection = selectionBuilder.toString();
        // Turns the collected arguments into the array that query() expects.
        String[] selectionArgs = argList.toArray(new String[0]);
        Cursor cursor = null;

        try {
            cursor = dbHelper.getReadableDatabase().query(
                    TABLE_MESSAGE,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    COLUMN_SEND_TIME + " DESC",
                    String.valueOf(limit)
            );

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Message message = new Message();

                    message.setTargetId(cursor.getString(0));
                    message.setConversationType(MessageUtils.toConversationType(cursor.getInt(1)));
                    message.setSentTime(cursor.getLong(2));
                    message.setObjectName(cursor.getString(3));
                    message.setContent(MessageUtils.createMessageContent(message.getObjectName(), cursor.getString(4)));
                    message.setSenderUserId(cursor.getString(5));
                    message.setUId(cursor.getString(6));

                    HashMap<String, String> expansion = MessageUtils.parseVerifyProhibit(cursor.getString(7));
                    if (expansion != null) {
                        message.setCanIncludeExpansion(true);
                        message.setExpansion(expansion);
                    }

                    results.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }

        return results;
    }

    /**
     * Same wrapping as searchByContent, but for queryHistory, passing order through unchanged.
     */
    public static List<MessageInfo> fetchHistory(Context context, int conversationType, String targetId, long beforeTime, int order, int limit, long currentUid) {
        List<Message> messages = MessageDao.getInstance(context).queryHistory(MessageUtils.toConversationTypeLegacy(conversationType), targetId, beforeTime, order, limit);
        List<MessageInfo> results = MessageConverter.toUPMessages(messages, currentUid);

        if (results != null && !results.isEmpty()) {
            for (MessageInfo messageInfo : results) {
                if (messageInfo != null) {
                    messageInfo.isRisky = true;
                }
            }
        }

        return results;
    }

    /**
     * Pages through one conversation's messages relative to beforeTime; order also picks the sort,
     * and a beforeTime of zero or less reads from the whole conversation.
     */
    public List<Message> queryHistory(Conversation.ConversationType conversationType, String targetId, long beforeTime, int order, int limit) {
        List<Message> results = new ArrayList<>();

        String[] projection = new String[]{COLUMN_TARGET_ID, COLUMN_CATEGORY, COLUMN_SEND_TIME, COLUMN_CLASS_NAME, COLUMN_CONTENT, COLUMN_SENDER_ID, COLUMN_EXTRA_1, COLUMN_EXT_MSG};

        String selection;
        String[] selectionArgs;

        // order 1 reads messages older than the given time, any other order reads newer ones
        if (beforeTime <= 0) {
            selection = "target_id = ? AND category_id = ?";
            selectionArgs = new String[]{targetId, String.valueOf(MessageUtils.toConversationTypeValue(conversationType))};
        } else {
            if (order == 1) {
                selection = "target_id = ? AND category_id = ? AND " + COLUMN_SEND_TIME + " < ?";
                selectionArgs = new String[]{targetId, String.valueOf(MessageUtils.toConversationTypeValue(conversationType)), String.valueOf(beforeTime)};
            } else {
                selection = "target_id = ? AND category_id = ? AND " + COLUMN_SEND_TIME + " > ?";
                selectionArgs = new String[]{targetId, String.valueOf(MessageUtils.toConversationTypeValue(conversationType)), String.valueOf(beforeTime)};
            }
        }

        // Order 1 sorts newest first, order 2 oldest first, and any other value leaves the row
        // order up to SQLite, so the limit then keeps an unspecified subset. For example order 2
        // with beforeTime 500 returns the earliest rows sent after 500.
        String sortOrder = null;
        if (order == 1) {
            sortOrder = COLUMN_SEND_TIME + " DESC";
        } else if (order == 2) {
            sortOrder = COLUMN_SEND_TIME + " ASC";
        }

        Cursor cursor = null;

        try {
            cursor = dbHelper.getReadableDatabase().query(
                    TABLE_MESSAGE,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder,
                    String.valueOf(limit)
            );

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Message message = new Message();

                    message.setTargetId(cursor.getString(0));
                    message.setConversationType(MessageUtils.toConversationType(cursor.getInt(1)));
                    message.setSentTime(cursor.getLong(2));
                    message.setObjectName(cursor.getString(3));
                    message.setContent(MessageUtils.createMessageContent(message.getObjectName(), cursor.getString(4)));
                    message.setSenderUserId(cursor.getString(5));
                    message.setUId(cursor.getString(6));

                    HashMap<String, String> expansion = MessageUtils.parseVerifyProhibit(cursor.getString(7));
                    if (expansion != null) {
                        message.setCanIncludeExpansion(true);
                        message.setExpansion(expansion);
                    }

                    results.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }

        return results;
    }

    /**
     * Same wrapping as searchByContent, but for queryBySender.
     */
    public static List<MessageInfo> fetchBySender(Context context, int conversationType, String targetId, String senderId, long beforeTime, int limit, long currentUid) {
        List<Message> messages = MessageDao.getInstance(context).queryBySender(MessageUtils.toConversationTypeLegacy(conversationType), targetId, senderId, beforeTime, limit);
        List<MessageInfo> results = MessageConverter.toUPMessages(messages, currentUid);

        if (results != null && !results.isEmpty()) {
            for (MessageInfo messageInfo : results) {
                if (messageInfo != null) {
                    messageInfo.isRisky = true;
                }
            }
        }

        return results;
    }

    /**
     * Returns one sender's messages in one conversation, newest first, at most limit rows,
     * optionally only those sent before beforeTime.
     */
    public List<Message> queryBySender(Conversation.ConversationType conversationType, String targetId, String senderId, long beforeTime, int limit) {
        List<Message> results = new ArrayList<>();

        String[] projection = new String[]{COLUMN_TARGET_ID, COLUMN_CATEGORY, COLUMN_SEND_TIME, COLUMN_CLASS_NAME, COLUMN_CONTENT, COLUMN_SENDER_ID, COLUMN_EXTRA_1, COLUMN_EXT_MSG};

        String selection;
        String[] selectionArgs;

        // Adds a sender_id match to the usual conversation filter; its argument sits third in both
        // branches.
        if (beforeTime <= 0) {
            selection = "target_id = ? AND category_id = ? AND sender_id = ?";
            selectionArgs = new String[]{targetId, String.valueOf(MessageUtils.toConversationTypeValue(conversationType)), senderId};
        } else {
            selection = "target_id = ? AND category_id = ? AND sender_id = ? AND " + COLUMN_SEND_TIME + " < ?";
            selectionArgs = new String[]{targetId, String.valueOf(MessageUtils.toConversationTypeValue(conversationType)), senderId, String.valueOf(beforeTime)};
        }

        Cursor cursor = null;

        try {
            cursor = dbHelper.getReadableDatabase().query(
                    TABLE_MESSAGE,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    COLUMN_SEND_TIME + " DESC",
                    String.valueOf(limit)
            );

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Message message = new Message();

                    message.setTargetId(cursor.getString(0));
                    message.setConversationType(MessageUtils.toConversationType(cursor.getInt(1)));
                    message.setSentTime(cursor.getLong(2));
                    message.setObjectName(cursor.getString(3));
                    message.setContent(MessageUtils.createMessageContent(message.getObjectName(), cursor.getString(4)));
                    message.setSenderUserId(cursor.getString(5));
                    message.setUId(cursor.getString(6));

                    HashMap<String, String> expansion = MessageUtils.parseVerifyProhibit(cursor.getString(7));
                    if (expansion != null) {
                        message.setCanIncludeExpansion(true);
                        message.setExpansion(expansion);
                    }

                    results.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }

        return results;
    }
}
