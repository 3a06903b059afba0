/*
 * Content provider that exposes one SQLite table, lifecycle_data, to other processes through the
 * path lifecycle_data under the provider's authority. attachInfo captures the authority before the
 * framework runs onCreate, which prepares the database file and builds the URI matcher. Query,
 * insert, update and delete each open the database through ProcessDbHelper and pass their
 * arguments to that table; any other URI throws IllegalArgumentException.
 */
package com.velrodor.common.process;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodor.common.database.DatabaseUtil;
import com.velrodor.common.process.db.ProcessDbHelper;

/**
 * 功能描述：提供跨进程中全局信息数据存储和访问的Provider
 */
public class UPProcessProvider extends ContentProvider {
    /**
     * Static, so it is built once per process from the first instance's authority and shared by
     * later instances.
     */
    private static UriMatcher uriMatcher;

    private String authority;
    private ProcessDbHelper dbHelper;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Must come before super.attachInfo, which calls onCreate, where the authority is used to
        // register the matcher path.
        authority = info.authority;
        super.attachInfo(context, info);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1: {
                return db.query("lifecycle_data", projection, selection, selectionArgs, null, null, sortOrder);
            }
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1: {
                // An inserted row that conflicts with an existing one replaces it; the returned
                // row ID is appended to the request URI.
                long id = db.insertWithOnConflict("lifecycle_data", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                return ContentUris.withAppendedId(uri, id);
            }
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            // Called with the name up_data.db before the helper is created, and skipped when there
            // is no context.
            DatabaseUtil.prepareDatabase(context, "up_data.db");
        }
        dbHelper = new ProcessDbHelper(context);
        if (uriMatcher == null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            // Match code 1 is the only code that the query, insert, update and delete methods
            // accept.
            uriMatcher.addURI(authority, "lifecycle_data", 1);
        }
        return true;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1: {
                return db.update("lifecycle_data", values, selection, selectionArgs);
            }
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1: {
                return db.delete("lifecycle_data", selection, selectionArgs);
            }
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }
}
