/*
 * Buffers statistics rows and event sessions in a local SQLite database and uploads them. All
 * database work runs as messages on one background HandlerThread, so inserts, config writes,
 * expiry and uploads happen one at a time, and any exception is dropped. Statistics rows are
 * tagged with the hash of the device xua string and uploaded in groups per hash, with values
 * summed per bid, key and name. Event rows belong to sessions, and a new session starts after 10
 * minutes without events. An upload runs only with a network connection, and only when it is
 * forced or at least two hours have passed since the last recorded upload of that kind.
 */
package app.stat.taf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import app.io.DeviceUtils;
import app.taf.BaseService;
import app.taf.DeviceInfo;

import com.velrodor.taf.protocol.Base.Event;
import com.velrodor.taf.protocol.Base.Session;

/**
 * 统计数据的本地存储与上传服务
 */
public final class StatisticsService extends BaseService {
    /**
     * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000.
     */
    private static final long UPLOAD_INTERVAL = 2 * 60 * 60 * 1000L;
    /**
     * The column order matters because queryXuaList reads the hash at index 0 and the text at
     * index 1.
     */
    private static final String[] sXuaColumns = {"hash", "xua"};

    /**
     * The id of the session currently taking events, in seconds since the epoch. 0 means no
     * session has started in this process. It is static, so every instance shares it.
     */
    private static int sSessionId = 0;

    private SessionUploader mSessionUploader;
    private StatisticsDbHelper mDbHelper;
    private Handler mHandler;

    public StatisticsService(Context context) {
        super(context);

        HandlerThread handlerThread = new HandlerThread("TAFStatisticsService");
        handlerThread.start();
        mSessionUploader = new SessionUploader(context);
        mDbHelper = new StatisticsDbHelper(context);
        mHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Any exception ends only the current message and the work is lost; later messages
                // still run.
                try {
                    switch (msg.what) {
                        case MESSAGE_EVENT_DELETE_EXPIRED:
                            deleteExpiredRecords();
                            break;
                        case MESSAGE_EVENT_UPLOAD:
                            doUpload(msg.arg1 > 0, msg.arg2);
                            break;
                        case MESSAGE_EVENT_INSERT:
                            Bundle bundle = msg.getData();
                            insertRecord(bundle.getString("path"), (ContentValues) bundle.getParcelable("values"));
                            break;
                        case MESSAGE_EVENT_SET_UID:
                            saveConfig(CONFIG_UID, (String) msg.obj);
                            break;
                        default:
                            break;
                    }
                } catch (Exception ignored) {
                }
                // Returning true marks the message as handled, so the Handler does not go on to
                // its own handleMessage.
                return true;
            }
        });
        // What 0 is MESSAGE_EVENT_DELETE_EXPIRED, so pruning is queued ahead of the first upload
        // check, which is type 0 and not forced.
        mHandler.sendEmptyMessage(0);
        scheduleUpload(0, false);
    }

    @Override
    public Bundle call(String event, String params, Bundle extras) {
        // Only two event names do anything, and the result is always null.
        if (STATISTIC_EVENT_UPLOAD.equals(event)) {
            scheduleUpload(0, true);
        } else if (STATISTIC_EVENT_SET_UID.equals(event)) {
            Message msg = mHandler.obtainMessage(MESSAGE_EVENT_SET_UID);
            msg.obj = params;
            mHandler.sendMessage(msg);
        }
        return null;
    }

    @Override
    public Uri insert(String event, ContentValues values) {
        Message msg = mHandler.obtainMessage(MESSAGE_EVENT_INSERT);
        Bundle bundle = new Bundle();
        bundle.putString("path", event);
        // A copy is queued so that the caller can reuse its ContentValues while the message waits
        // on the worker thread.
        bundle.putParcelable("values", new ContentValues(values));
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        return null;
    }

    private void saveConfig(String key, String value) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // The key column is the primary key, so replace works as an upsert.
        db.replace(TABLE_NAME_CONFIG, null, values);
    }

    /**
     * 保存时间到数据库上
     *
     * @param updateType 1:更新statistics的时间 其他:更新statistics_session的时间
     */
    private void saveLatestUploadTime(int updateType) {
        if (updateType == 1) {
            saveConfig(CONFIG_LATEST_UPLOAD_TIME, String.valueOf(System.currentTimeMillis()));
        } else {
            saveConfig(CONFIG_LATEST_UPLOAD_TIME_SESSION, String.valueOf(System.currentTimeMillis()));
        }
    }

    private void scheduleUpload(int updateType, boolean force) {
        // arg1 carries the force flag and arg2 the update type, matching doUpload(msg.arg1 > 0,
        // msg.arg2).
        mHandler.obtainMessage(MESSAGE_EVENT_UPLOAD, force ? 1 : 0, updateType).sendToTarget();
    }

    /**
     * A hash of 0 means the xua text is not known yet. ensureXuaHash tries again on every call
     * until DeviceInfo returns non-empty text.
     */
    private static int sXuaHash = 0;
    private static String sXuaText = null;

    private void ensureXuaHash() {
        if (sXuaHash == 0) {
            sXuaText = DeviceInfo.getXua(mContext);
            if (!TextUtils.isEmpty(sXuaText)) {
                sXuaHash = sXuaText.hashCode();
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("hash", sXuaHash);
                    values.put("xua", sXuaText);
                    db.replace(TABLE_NAME_XUA, null, values);
                    values.clear();
                    values.put("xua", sXuaHash);
                    // Gives the new hash to statistics rows stored with xua 0, which insertRecord
                    // writes while the hash is still unknown.
                    db.update(TABLE_NAME_STATISTICS, values, "xua = NULL OR xua = 0", null);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    private void doUpload(boolean force, int updateType) {
        // Without a network the request is dropped, not queued again; a later insert or scheduled
        // call will try once more.
        if (!DeviceUtils.isNetworkConnected(mContext)) {
            return;
        }

        // isUploadDue checks the session timestamp for any type other than 1, so a type-0 request
        // is timed by the session upload alone.
        if (force || isUploadDue(updateType)) {
            byte[] headers = DeviceInfo.getHeaders(mContext);
            if (headers == null) {
                return;
            }

            String uid = readConfig(CONFIG_UID);
            // Type 1 uploads statistics, 2 uploads sessions, and 0 uploads both. Any other value
            // sends nothing.
            if (updateType == 1) {
                uploadStatistics(uid, headers);
            } else if (updateType == 2) {
                uploadSessions(uid, headers);
            } else if (updateType == 0) {
                uploadStatistics(uid, headers);
                uploadSessions(uid, headers);
            }
        }
    }

    private void uploadStatistics(String uid, byte[] headers) {
        Request[] requests = queryXuaList();
        if (requests != null && requests.length > 0) {
            boolean success = true;
            for (Request request : requests) {
                StatisticRecord[] records = queryStatistics(request.hash);
                if (records != null && records.length > 0) {
                    // The &= keeps a failure: after one xua group fails, the groups after it are
                    // still sent but their rows are kept, and the upload time is not saved.
                    success &= mSessionUploader.sendStatistics(request, uid, headers, records);
                    if (success) {
                        deleteStatisticsByXua(TABLE_TYPE_STATISTICS, request.hash);
                    }
                }

                // Removes a xua entry with no rows left to send, unless it matches the current
                // device xua, which stays for new rows.
                if ((records == null || records.length == 0) && sXuaText != null && !TextUtils.equals(sXuaText, request.xua)) {
                    deleteXuaRecord(request.hash);
                }
            }
            if (success) {
                saveLatestUploadTime(1);
            }
        }
    }

    private void deleteXuaRecord(int hash) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.delete(TABLE_NAME_XUA, "hash = ?", new String[]{String.valueOf(hash)});
    }

    private void deleteStatisticsByXua(int type, int xuaHash) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.delete(tableName(type), "xua = ? ", new String[]{String.valueOf(xuaHash)});
    }

    private void uploadSessions(String uid, byte[] headers) {
        // Sessions are sent with the xua text, so the cache is loaded first; it may still be null
        // if the device gives none.
        ensureXuaHash();
        Session[] sessions = querySessions();
        if (sessions == null) {
            return;
        }
        if (mSessionUploader.sendSessions(sXuaText, uid, headers, sessions)) {
            // Each deleted session row fires the delete trigger, which also removes that session's
            // events.
            deleteSessions(sessions);
            saveLatestUploadTime(2);
        }
    }

    private void deleteSessions(Session[] sessions) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        for (Session session : sessions) {
            try {
                db.delete(TABLE_NAME_EVENTSESSION, "sid=?", new String[]{String.valueOf(session.iSessionId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Session[] querySessions() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            // The current session is left out because it may still be gaining events. It is sent
            // after a later session replaces it.
            c = db.rawQuery("SELECT sid,s_time,e_time  FROM statistics_session WHERE sid !=?", new String[]{String.valueOf(sSessionId)});
            if (c != null && c.moveToFirst()) {
                Session[] sessions = new Session[c.getCount()];
                int i = 0;
                do {
                    Session session = new Session();
                    session.iSessionId = c.getInt(0);
                    // Stored times are in milliseconds, and the upload uses seconds.
                    session.iStartTime = c.getLong(1) / 1000;
                    session.iEndTime = c.getLong(2) / 1000;
                    session.vtEvents = queryEvents(db, session.iSessionId);
                    sessions[i++] = session;
                } while (c.moveToNext());
                return sessions;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    private Request[] queryXuaList() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.query(false, TABLE_NAME_XUA, sXuaColumns, null, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                Request[] requests = new Request[c.getCount()];
                int i = 0;
                do {
                    requests[i++] = new Request(c.getInt(0), c.getString(1));
                } while (c.moveToNext());
                return requests;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    // 读取出错时返回已读到的部分事件
    private Event[] queryEvents(SQLiteDatabase db, long sessionId) {
        Cursor c2 = null;
        Event[] events = null;
        try {
            c2 = db.rawQuery("SELECT  type, key, value, time FROM statistics_event WHERE sid=?", new String[]{String.valueOf(sessionId)});
            if (c2 != null && c2.moveToFirst()) {
                events = new Event[c2.getCount()];
                int i = 0;
                do {
                    Event event = new Event();
                    event.eType = c2.getInt(0);
                    event.sKey = c2.getString(1);
                    event.sValue = c2.getString(2);
                    event.iTime = c2.getLong(3) / 1000;
                    events[i++] = event;
                } while (c2.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            if (c2 != null) {
                c2.close();
            }
        }
        // Null when the session has no events.
        return events;
    }

    private String tableName(int updateType) {
        // Type 2 maps to the session table, and every other value maps to the statistics table.
        if (updateType == 2) {
            return TABLE_NAME_EVENTSESSION;
        } else {
            return TABLE_NAME_STATISTICS;
        }
    }

    private StatisticRecord[] queryStatistics(int xuaHash) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Rows with the same bid, key and name merge into one record: for example, values 1.5, 2
        // and 0.5 give value 4.0 and count 3. type is not grouped, so SQLite takes it from one of
        // the merged rows.
        String sql = "SELECT bid, key, type, name, SUM(value) AS value, COUNT(*) AS count " +
                "FROM " + TABLE_NAME_STATISTICS + " " +
                "WHERE xua = ? " +
                "GROUP BY bid, key, name";
        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{String.valueOf(xuaHash)});
            if (c != null && c.moveToFirst()) {
                StatisticRecord[] records = new StatisticRecord[c.getCount()];
                int i = 0;
                do {
                    records[i++] = new StatisticRecord(c.getString(0), c.getString(1), c.getInt(2), c.getString(3), c.getFloat(4), c.getInt(5));
                } while (c.moveToNext());
                return records;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    private void deleteExpiredRecords() {
        // The cutoff is five days before now; RECORD_EXPIRE_AGE is 432,000,000 ms.
        String[] args = {String.valueOf(System.currentTimeMillis() - RECORD_EXPIRE_AGE)};
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Sessions are judged by their end time, and the delete trigger removes their events with
        // them.
        db.delete(tableName(TABLE_TYPE_EVENTSESSION), "e_time <= ?", args);
        db.delete(tableName(TABLE_TYPE_STATISTICS), "time <= ?", args);
    }

    private void insertRecord(String path, ContentValues values) {
        ensureXuaHash();
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String table = null;
        long ts = System.currentTimeMillis();
        // Every stored row gets the insert time, replacing any time value the caller sent.
        values.put("time", ts);
        if (TABLE_NAME_STATISTICS.equals(path)) {
            values.put("xua", sXuaHash);
            table = TABLE_NAME_STATISTICS;
        } else if (STATISTIC_EVENT_TABLE_NAME.equals(path)) {
            // A new session starts when none exists or more than 10 minutes of elapsedRealtime
            // have passed since the last event. Its id is the wall-clock time in seconds, so ts
            // 5,000,123 ms gives sid 5000.
            if (sSessionId == 0 || SystemClock.elapsedRealtime() - sLastEventTime > SESSION_LIFETIME) {
                sSessionId = (int) (ts / 1000);
                ContentValues sessionValues = new ContentValues(2);
                sessionValues.put("sid", sSessionId);
                sessionValues.put("s_time", ts);
                db.insert(tableName(TABLE_TYPE_EVENTSESSION), null, sessionValues);
                // A new session means earlier ones are finished, so a session upload is forced.
                // querySessions still leaves out the new one.
                scheduleUpload(2, true);
            }
            sLastEventTime = SystemClock.elapsedRealtime();
            values.put("sid", sSessionId);
            table = TABLE_NAME_EVENT;
        }
        // Paths that match neither table are dropped without a write.
        if (table != null) {
            // insert returns the new row id, or -1 on failure. Each statistics row whose id is a
            // multiple of 10 forces a statistics upload.
            boolean upload = db.insert(table, null, values) % 10 == 0;
            if (TABLE_NAME_STATISTICS.equals(path) && upload) {
                scheduleUpload(1, true);
            }
        }
    }

    /**
     * The elapsedRealtime of the latest event, used to time session expiry; it is 0 before the
     * first event.
     */
    private static long sLastEventTime = 0;

    private String readConfig(String key) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.query(false, TABLE_NAME_CONFIG, new String[]{"value"}, "key = ?", new String[]{key}, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    private boolean isUploadDue(int updateType) {
        String timeString;
        if (updateType == 1) {
            timeString = readConfig(CONFIG_LATEST_UPLOAD_TIME);
        } else {
            timeString = readConfig(CONFIG_LATEST_UPLOAD_TIME_SESSION);
        }
        long latestTime = 0L;
        try {
            // A missing or non-numeric timestamp leaves 0, which makes the upload due at once.
            latestTime = Long.parseLong(timeString);
        } catch (Exception e) {
        }
        // The absolute difference means a clock set back by two hours or more also counts as due.
        return Math.abs(System.currentTimeMillis() - latestTime) >= UPLOAD_INTERVAL;
    }

    static class StatisticsDbHelper extends SQLiteOpenHelper {
        public static final int DATABASE_VERSION = 3;

        public StatisticsDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        private void createEventTables(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS  statistics_session (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "sid INTEGER," +
                    "s_time INTEGER," +
                    "e_time INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS  statistics_event (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "sid INTEGER," +
                    "type INTEGER," +
                    "key TEXT," +
                    "value TEXT," +
                    "time INTEGER)");
            // Keeps each session's end time equal to the time of its latest inserted event.
            db.execSQL("CREATE TRIGGER IF NOT EXISTS session_time_update_on_event_insert " +
                    "AFTER INSERT ON statistics_event " +
                    "BEGIN " +
                    "UPDATE statistics_session SET e_time=new.time WHERE statistics_session.sid=new.sid; " +
                    "END");
            // Deleting a session removes all of its events, which deleteSessions and
            // deleteExpiredRecords both rely on.
            db.execSQL("CREATE TRIGGER IF NOT EXISTS event_delete_on_session_delete " +
                    "AFTER DELETE ON statistics_session " +
                    "BEGIN " +
                    "DELETE FROM statistics_event  WHERE sid=old.sid; " +
                    "END");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME_STATISTICS + " (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "bid TEXT," +
                    "key TEXT," +
                    "type INTEGER," +
                    "name TEXT," +
                    "value REAL," +
                    "time INTEGER," +
                    "xua INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME_XUA + " (" +
                    "hash INTEGER PRIMARY KEY," +
                    "xua TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME_CONFIG + " (" +
                    "key TEXT PRIMARY KEY," +
                    "value TEXT)");
            createEventTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The steps run in turn, so upgrading from version 1 creates statistics_stay and then
            // drops it at the version-3 step.
            if (oldVersion < 2){
                db.execSQL("CREATE TABLE IF NOT EXISTS statistics_stay (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "path TEXT," +
                        "startTime INTEGER," +
                        "stayTime INTEGER," +
                        "sessionId INTEGER," +
                        "time INTEGER," +
                        "xua INTEGER)");
            }
            if (oldVersion < 3){
                db.execSQL("DROP TABLE IF EXISTS statistics_stay");
                createEventTables(db);
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            //什么都不做
        }
    }

    private static final String DATABASE_NAME = "velrodor_taf_statistics.db";
    private static final String CONFIG_UID = "uid";
    private static final String CONFIG_LATEST_UPLOAD_TIME = "latest_upload_time";
    private static final String CONFIG_LATEST_UPLOAD_TIME_SESSION = "latest_upload_time_session";

    private static final String STATISTIC_EVENT_UPLOAD = "UPLOAD";
    private static final String STATISTIC_EVENT_SET_UID = "SET_UID";
    private static final String STATISTIC_EVENT_TABLE_NAME = "statisticsEvent";

    private static final String TABLE_NAME_XUA = "xua";
    private static final String TABLE_NAME_CONFIG = "config";
    private static final String TABLE_NAME_STATISTICS = "statistics";
    private static final String TABLE_NAME_EVENT = "statistics_event";
    private static final String TABLE_NAME_EVENTSESSION = "statistics_session";


    /**
     * These match the update-type values: 1 for statistics and 2 for sessions.
     */
    private static final int TABLE_TYPE_STATISTICS = 1;
    private static final int TABLE_TYPE_EVENTSESSION = 2;

    private static final int MESSAGE_EVENT_DELETE_EXPIRED = 0;
    private static final int MESSAGE_EVENT_UPLOAD = 1;
    private static final int MESSAGE_EVENT_INSERT = 2;
    private static final int MESSAGE_EVENT_SET_UID = 3;
    /**
     * Ten minutes of idle time between events before a new session starts.
     */
    private static final long SESSION_LIFETIME = 10 * 60 * 1000;
    /**
     * Five days in milliseconds: 5 × 24 × 60 × 60 × 1000 = 432,000,000.
     */
    private static final long RECORD_EXPIRE_AGE = 5 * 24 * 60 * 60 * 1000L;
}
