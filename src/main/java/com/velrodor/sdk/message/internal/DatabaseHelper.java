/*
 * Creates the three message tables the first time up_message.db is opened, at schema version 1.
 * Each table's UNIQUE clause, on uid, type and subType, with seqId added for messages, makes a
 * second row with the same key a constraint conflict.
 */
package com.velrodor.sdk.message.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息数据库: message (消息), messageType (消息类别), typeInfo (类别的摘要、时间与未读数)
 */
final class DatabaseHelper extends SQLiteOpenHelper {
    DatabaseHelper(Context context) {
        super(context, "up_message.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // desc is quoted in this table and in typeInfo because it is an SQL keyword.
        db.execSQL("CREATE TABLE IF NOT EXISTS message (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,channel INTEGER,"
                + "messageId INTEGER,seqId INTEGER,title TEXT,\"desc\" TEXT,type INTEGER,subType TEXT,url TEXT,icon TEXT,"
                + "category TEXT,sendTime INTEGER,UNIQUE (uid,type,subType,seqId))");
        db.execSQL("CREATE TABLE IF NOT EXISTS messageType (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,showType INTEGER,"
                + "type INTEGER,subType TEXT,name TEXT,summary TEXT,avatar TEXT,url TEXT,groupId TEXT,flag TEXT,"
                + "UNIQUE (uid,type,subType))");
        db.execSQL("CREATE TABLE IF NOT EXISTS typeInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,type INTEGER,"
                + "subType TEXT,\"desc\" TEXT,time INTEGER,newCount INTEGER,UNIQUE (uid,type,subType))");
    }

    /**
     * Nothing runs on upgrade, so raising the version leaves the existing tables as they are, and
     * onCreate does not run again on a database that already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
