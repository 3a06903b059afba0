/*
 * Stores message data in three SQLite tables, columns, messages and read_failed, each reached
 * through this provider's authority at a path of the same name. Every operation maps the URI to a
 * table with a shared static UriMatcher, runs the matching SQLiteDatabase call on a database taken
 * from the helper, and throws IllegalArgumentException for any other path. Inserts differ per
 * table in how they treat a conflicting row, and only the messages query reads grouping and a row
 * limit from the URI.
 */
package com.velrodor.taf.message;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import msgdb.MessageDatabaseHelper;

/**
 * 消息相关数据存取Provider
 */
public class TAFMessageProvider extends ContentProvider {

    /**
     * Match codes registered in onCreate; each one selects the same table in all four operations.
     */
    private static final int URI_MSG_COLUMNS        = 1;
    private static final int URI_MSG_MESSAGES       = 2;
    private static final int URI_MSG_READ_FAILED    = 3;

    private String authority;
    private MessageDatabaseHelper dbHelper;
    /**
     * Static, so it is built once per process by the first onCreate and reused by later instances,
     * keeping the authority that first instance had.
     */
    private static UriMatcher uriMatcher;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // The authority must be stored before super.attachInfo, which calls onCreate; otherwise
        // the matcher would register its paths under a null authority.
        this.authority = info.authority;
        super.attachInfo(context, info);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int delNum;
        int match = uriMatcher.match(uri);
        if (match == URI_MSG_COLUMNS) {
            // A null selection removes every row in the table, as SQLiteDatabase.delete does.
            delNum = db.delete("columns", selection, selectionArgs);
        } else if (match == URI_MSG_MESSAGES) {
            delNum = db.delete("messages", selection, selectionArgs);
        } else if (match == URI_MSG_READ_FAILED) {
            delNum = db.delete("read_failed", selection, selectionArgs);
        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return delNum;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId;
        int match = uriMatcher.match(uri);
        if (match == URI_MSG_COLUMNS) {
            // CONFLICT_REPLACE deletes any row that conflicts with the new one and then inserts
            // it, so columns and read_failed behave as upserts.
            rowId = db.insertWithOnConflict("columns", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else if (match == URI_MSG_MESSAGES) {
            // CONFLICT_IGNORE keeps the existing message when the new row conflicts, and the new
            // values are dropped.
            rowId = db.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } else if (match == URI_MSG_READ_FAILED) {
            rowId = db.insertWithOnConflict("read_failed", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // The row id is appended as a path segment, e.g. row 42 inserted through .../messages
        // gives .../messages/42.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public boolean onCreate() {
        this.dbHelper = new MessageDatabaseHelper(getContext());

        // 注册URI
        if (uriMatcher == null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(authority, "columns", URI_MSG_COLUMNS);
            uriMatcher.addURI(authority, "messages", URI_MSG_MESSAGES);
            uriMatcher.addURI(authority, "read_failed", URI_MSG_READ_FAILED);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        int match = uriMatcher.match(uri);
        if (match == URI_MSG_COLUMNS) {
            cursor = db.query("columns", projection, selection, selectionArgs, null, null, sortOrder);
        } else if (match == URI_MSG_MESSAGES) {
            // Both come from the URI, e.g. ?limit=20 caps the result at 20 rows; an absent
            // parameter is null and means no grouping or no limit.
            String groupBy = uri.getQueryParameter("groupBy");
            String limit = uri.getQueryParameter("limit");
            cursor = db.query("messages", projection, selection, selectionArgs, groupBy, null, sortOrder, limit);
        } else if (match == URI_MSG_READ_FAILED) {
            cursor = db.query("read_failed", projection, selection, selectionArgs, null, null, sortOrder);
        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int updateNum;
        int match = uriMatcher.match(uri);
        if (match == URI_MSG_COLUMNS) {
            updateNum = db.update("columns", values, selection, selectionArgs);
        } else if (match == URI_MSG_MESSAGES) {
            updateNum = db.update("messages", values, selection, selectionArgs);
        } else if (match == URI_MSG_READ_FAILED) {
            updateNum = db.update("read_failed", values, selection, selectionArgs);
        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return updateNum;
    }

}
