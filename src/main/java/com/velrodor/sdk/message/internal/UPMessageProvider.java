package com.velrodor.sdk.message.internal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import bean.MessageItem;
import bean.MessageType;
import push.message.MessageUris;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 消息提供者
 */
public class UPMessageProvider extends ContentProvider {
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (TextUtils.equals(method, "queryTypeName")) {
            return queryTypeName(extras);
        } else if (TextUtils.equals(method, "insertTypeList")) {
            insertTypeList(extras);
            notifyUriChange(MessageUris.getTypeReloadUri(getContext()));
        } else if (TextUtils.equals(method, "insertMessageList")) {
            return insertMessageList(extras);
        } else if (TextUtils.equals(method, "clearTypeCount")) {
            int count = clearTypeCount(extras);
            if (count > 0) {
                notifyUriChange(MessageUris.getTypeReloadUri(getContext()));
                return new Bundle();
            }
        } else if (TextUtils.equals(method, "clearTypeCountFuzzy")) {
            int count = clearTypeCountFuzzy(extras);
            if (count > 0) {
                notifyUriChange(MessageUris.getTypeReloadUri(getContext()));
                return new Bundle();
            }
        } else if (TextUtils.equals(method, "minusTypeCount")) {
            int count = minusTypeCount(extras);
            if (count > 0) {
                notifyUriChange(MessageUris.getTypeReloadUri(getContext()));
            }
        } else if (TextUtils.equals(method, "clearAllCount")) {
            int count = clearAllCount(extras);
            if (count > 0) {
                notifyUriChange(MessageUris.getTypeReloadUri(getContext()));
            }
        } else if (TextUtils.equals(method, "queryTypeList")) {
            return queryTypeList(extras);
        } else if (TextUtils.equals(method, "queryDynamicsTypeList")) {
            return queryDynamicsTypeList(extras);
        } else if (TextUtils.equals(method, "queryMessageList")) {
            return queryMessageList(extras);
        } else if (TextUtils.equals(method, "insertType")) {
            insertType(extras);
            notifyUriChange(MessageUris.getTypeReloadUri(getContext()));
        } else if (TextUtils.equals(method, "insertDynamicsType")) {
            insertDynamicsType(extras);
        } else if (TextUtils.equals(method, "deleteType")) {
            int count = deleteType(extras);
            if (count > 0) {
                notifyUriChange(MessageUris.getTypeReloadUri(getContext()));
            }
        } else if (TextUtils.equals(method, "insertTypeInfo")) {
            insertTypeInfo(extras);
        } else if (TextUtils.equals(method, "queryTotalCount")) {
            return queryTotalCount(extras);
        } else if (TextUtils.equals(method, "queryTypeInfo")) {
            return queryTypeInfo(extras);
        } else if (TextUtils.equals(method, "queryDynamicsCount")) {
            return queryDynamicsCount(extras);
        } else if (TextUtils.equals(method, "clearTypeMessage")) {
            int count = clearTypeMessage(extras);
            if (count > 0) {
                notifyUriChange(MessageUris.getMessageChangeUri(getContext()));
            }
        } else if (TextUtils.equals(method, "clearAllMessages")) {
            clearAllMessages(extras);
        } else if (TextUtils.equals(method, "queryNewestMessageId")) {
            return queryNewestMessageId(extras);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * 插入类别列表
     *
     * @param bundle in参数
     */
    private void insertTypeList(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        ArrayList<MessageType> typeList = bundle.getParcelableArrayList("typeList");
        MessageDao.deleteMessageTypesByShowType(getDatabase(), uid, 1);
        if (typeList != null && !typeList.isEmpty()) {
            MessageDao.insertMessageTypes(getDatabase(), uid, 1, typeList);
        }
    }

    /**
     * 插入消息列表
     *
     * @param bundle in参数
     * @return 返回的bundle参数
     */
    private Bundle insertMessageList(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        ArrayList<MessageItem> messageList = bundle.getParcelableArrayList("messageList");
        if (messageList != null && !messageList.isEmpty()) {
            Bundle outputBundle = new Bundle();
            for (MessageItem messageItem : messageList) {
                if (messageItem != null) {
                    MessageDao.insertMessage(getDatabase(), uid, messageItem);
                }
            }
            return outputBundle;
        }
        return null;
    }

    /**
     * 更新未读数
     *
     * @param bundle in参数
     * @return 更新的行数
     */
    private int clearTypeCount(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        int type = bundle.getInt("type");
        String subType = bundle.getString("subType");
        if (TextUtils.isEmpty(subType)) {
            subType = "0";
        }
        return MessageDao.updateNewCount(getDatabase(), uid, type, subType, 0);
    }

    /**
     * 更新未读数模糊
     *
     * @param bundle in参数
     * @return 更新的行数
     */
    private int clearTypeCountFuzzy(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        int type = bundle.getInt("type");
        String subTypePrefix = bundle.getString("subTypePrefix");
        if (TextUtils.isEmpty(subTypePrefix)) {
            subTypePrefix = "";
        }
        return MessageDao.updateNewCountByPrefix(getDatabase(), uid, type, subTypePrefix, 0);
    }

    /**
     * 更新未读数。未读数减1
     *
     * @param bundle in参数
     * @return 更新的行数
     */
    private int minusTypeCount(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        int type = bundle.getInt("type");
        String subType = bundle.getString("subType");
        if (TextUtils.isEmpty(subType)) {
            subType = "0";
        }
        return MessageDao.decreaseNewCount(getDatabase(), uid, type, subType);
    }

    /**
     * 更新未读数
     *
     * @param bundle in参数
     * @return 更新的行数
     */
    private int clearAllCount(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        ArrayList<MessageType> typeList = MessageDao.queryMessageTypes(getDatabase(), uid);
        int updateCount = 0;
        for (MessageType messageType : typeList) {
            updateCount += MessageDao.updateNewCount(getDatabase(), uid, messageType.type, messageType.subType, 0);
        }
        return updateCount;
    }

    /**
     * 删除类别消息
     *
     * @param bundle in参数
     * @return 删除的行数
     */
    private int clearTypeMessage(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        int type = bundle.getInt("type");
        String subType = bundle.getString("subType");
        if (TextUtils.isEmpty(subType)) {
            subType = "0";
        }
        MessageDao.deleteTypeInfo(getDatabase(), uid, type, subType);
        return MessageDao.deleteMessages(getDatabase(), uid, type, subType);
    }

    /**
     * 删除所有消息
     *
     * @param bundle in参数
     * @return 更新的行数
     */
    private int clearAllMessages(Bundle bundle) {
        return MessageDao.deleteAllMessages(getDatabase());
    }

    /**
     * 删除指定类别
     *
     * @param bundle in参数
     * @return 更新的行数
     */
    private int deleteType(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        int type = bundle.getInt("type");
        String subType = bundle.getString("subType");
        if (TextUtils.isEmpty(subType)) {
            subType = "0";
        }
        return MessageDao.deleteMessageType(getDatabase(), uid, type, subType);
    }

    /**
     * 查询类别名称
     *
     * @param bundle in参数
     * @return 返回的bundle参数
     */
    private Bundle queryTypeName(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        int type = bundle.getInt("type");
        String subType = bundle.getString("subType");
        if (TextUtils.isEmpty(subType)) {
            subType = "0";
        }
        Bundle outputBundle = new Bundle();
        String name = MessageDao.queryTypeName(getDatabase(), uid, type, subType);
        if (!TextUtils.isEmpty(name)) {
            outputBundle.putString("typeName", name);
        }
        return outputBundle;
    }

    /**
     * 查询类别列表
     *
     * @param bundle in参数
     * @return 返回的bundle参数
     */
    private Bundle queryTypeList(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        ArrayList<MessageType> typeList = MessageDao.queryMessageTypes(getDatabase(), uid);
        for (MessageType messageType : typeList) {
            MessageDao.fillTypeInfo(getDatabase(), uid, messageType);
        }
        Collections.sort(typeList);
        Bundle outputBundle = new Bundle();
        outputBundle.putParcelableArrayList("messageTypeList", typeList);
        return outputBundle;
    }

    /**
     * 查询动态类别列表
     *
     * @param bundle in参数
     * @return 返回的bundle参数
     */
    private Bundle queryDynamicsTypeList(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        Bundle outputBundle = new Bundle();
        ArrayList<MessageType> typeList = MessageDao.queryDynamicsTypes(getDatabase(), uid);
        for (MessageType messageType : typeList) {
            MessageDao.fillTypeInfo(getDatabase(), uid, messageType);
        }
        Collections.sort(typeList);
        outputBundle.putParcelableArrayList("messageTypeList", typeList);
        return outputBundle;
    }

    /**
     * 查询消息列表
     *
     * @param bundle in参数
     * @return 返回的bundle参数
     */
    private Bundle queryMessageList(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        int type = bundle.getInt("type");
        String subType = bundle.getString("subType");
        int pageNum = bundle.getInt("pageNum", 1);
        int pageSize = bundle.getInt("pageSize", 10);
        if (TextUtils.isEmpty(subType)) {
            subType = "0";
        }
        ArrayList<MessageItem> messageList = MessageDao.queryMessages(getDatabase(), uid, type, subType, pageNum, pageSize);
        Bundle outputBundle = new Bundle();
        outputBundle.putParcelableArrayList("messageList", messageList);
        return outputBundle;
    }

    /**
     * 插入类别
     *
     * @param bundle in参数
     */
    private void insertType(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        MessageType typeData = bundle.getParcelable("typeData");
        if (typeData == null) {
            return;
        }
        MessageDao.insertMessageType(getDatabase(), uid, 2, typeData);
    }

    /**
     * 插入动态类别
     *
     * @param bundle in参数
     */
    private void insertDynamicsType(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        MessageType messageType = bundle.getParcelable("typeData");
        if (messageType != null) {
            MessageDao.insertMessageType(getDatabase(), uid, 2, messageType);
        }
    }

    /**
     * 插入类别信息
     *
     * @param bundle in参数
     */
    private void insertTypeInfo(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        MessageType typeData = bundle.getParcelable("typeData");
        if (typeData == null) {
            return;
        }
        saveTypeInfo(uid, typeData.type, typeData.subType, typeData.summary, typeData.time);
    }

    /**
     * 查询总未读数
     *
     * @param bundle in参数
     * @return 返回的bundle参数
     */
    private Bundle queryTotalCount(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        Bundle outputBundle = new Bundle();
        ArrayList<MessageType> typeList = MessageDao.queryMessageTypes(getDatabase(), uid);
        int totalCount = 0;
        for (MessageType messageType : typeList) {
            MessageDao.fillTypeInfo(getDatabase(), uid, messageType);
            totalCount += messageType.newCount;
        }
        outputBundle.putInt("totalCount", totalCount);
        return outputBundle;
    }

    /**
     * 查询类别信息
     *
     * @param bundle in参数
     * @return 返回的bundle参数
     */
    private Bundle queryTypeInfo(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        ArrayList<MessageType> typeList = bundle.getParcelableArrayList("typeList");
        Bundle outputBundle = new Bundle();
        if (typeList != null && !typeList.isEmpty()) {
            for (MessageType messageType : typeList) {
                MessageDao.fillTypeInfo(getDatabase(), uid, messageType);
            }
            outputBundle.putParcelableArrayList("messageTypeList", typeList);
        }
        return outputBundle;
    }

    /**
     * 查询动态总未读数
     *
     * @param bundle in参数
     * @return 返回的bundle参数
     */
    private Bundle queryDynamicsCount(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        Bundle outputBundle = new Bundle();
        ArrayList<MessageType> typeList = MessageDao.queryDynamicsTypes(getDatabase(), uid);
        int totalCount = 0;
        for (MessageType messageType : typeList) {
            MessageDao.fillTypeInfo(getDatabase(), uid, messageType);
            totalCount += messageType.newCount;
        }
        outputBundle.putInt("totalCount", totalCount);
        return outputBundle;
    }

    /**
     * 查询最新的消息id
     *
     * @param bundle in参数
     * @return 返回的bundle参数
     */
    private Bundle queryNewestMessageId(Bundle bundle) {
        String uid = bundle.getString("uid", "");
        int type = bundle.getInt("type");
        String subType = bundle.getString("subType");
        if (TextUtils.isEmpty(subType)) {
            subType = "0";
        }
        Bundle outputBundle = new Bundle();
        long messageId = MessageDao.queryNewestMessageId(getDatabase(), uid, type, subType);
        outputBundle.putLong("messageId", messageId);
        return outputBundle;
    }

    /**
     * 保存类别信息
     *
     * @param uid     用户id
     * @param type    消息类别
     * @param subType 子类别
     * @param desc    描述
     * @param time    时间
     */
    private void saveTypeInfo(String uid, int type, String subType, String desc, long time) {
        if (TextUtils.isEmpty(subType)) {
            subType = "0";
        }
        MessageType messageType = MessageDao.queryTypeInfo(getDatabase(), uid, type, subType);
        int newCount = messageType != null ? messageType.newCount + 1 : 1;
        if (messageType != null && time < messageType.time && time != 0) {
            MessageDao.insertTypeInfo(getDatabase(), uid, type, subType, messageType.summary, messageType.time, newCount);
        } else {
            MessageDao.insertTypeInfo(getDatabase(), uid, type, subType, desc, time, newCount);
        }
    }

    private void notifyUriChange(Uri uri) {
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    private SQLiteDatabase getDatabase() {
        if (database == null) {
            database = getDbHelper().getWritableDatabase();
        }
        return database;
    }

    private DatabaseHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(getContext());
        }
        return dbHelper;
    }
}
