package com.velrodor.sdk.message.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import bean.MessageItem;
import bean.MessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息数据访问对象
 */
class MessageDao {

    /**
     * 批量插入消息类别信息
     *
     * @param db       数据库
     * @param uid      用户id
     * @param showType 类别类型
     * @param typeList 消息类别列表
     */
    static void insertMessageTypes(SQLiteDatabase db, String uid, int showType, List<MessageType> typeList) {
        try {
            db.beginTransaction();
            for (MessageType type : typeList) {
                insertMessageType(db, uid, showType, type);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除消息类别信息
     *
     * @param db       数据库
     * @param uid      用户id
     * @param showType 类别类型
     */
    static void deleteMessageTypesByShowType(SQLiteDatabase db, String uid, int showType) {
        try {
            db.delete("messageType", "uid = ? AND showType = ?", new String[]{uid, String.valueOf(showType)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入消息类别信息
     *
     * @param db       数据库
     * @param uid      用户id
     * @param showType 类别类型
     * @param type     消息类别
     */
    static void insertMessageType(SQLiteDatabase db, String uid, int showType, MessageType type) {
        try {
            ContentValues values = new ContentValues();
            values.put("showType", showType);
            values.put("uid", uid);
            values.put("type", type.type);
            values.put("subType", TextUtils.isEmpty(type.subType) ? "0" : type.subType);
            values.put("name", type.name);
            values.put("summary", type.summary);
            values.put("avatar", type.avatar);
            values.put("url", type.url);
            values.put("groupId", type.groupId);
            values.put("flag", type.flag);
            db.insertWithOnConflict("messageType", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询消息类型列表
     *
     * @param db  数据库
     * @param uid 用户id
     * @return 消息类别列表
     */
    static ArrayList<MessageType> queryMessageTypes(SQLiteDatabase db, String uid) {
        ArrayList<MessageType> typeList = new ArrayList<>();
        try {
            Cursor cursor = db.query("messageType", new String[]{"showType", "type", "subType", "name", "summary", "avatar", "url", "groupId", "flag"},
                    "uid = ?", new String[]{uid}, "type,subType", null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MessageType type = new MessageType();
                    type.showType = cursor.getInt(0);
                    type.type = cursor.getInt(1);
                    type.subType = cursor.getString(2);
                    type.name = cursor.getString(3);
                    type.summary = cursor.getString(4);
                    type.avatar = cursor.getString(5);
                    type.url = cursor.getString(6);
                    type.groupId = cursor.getString(7);
                    type.flag = cursor.getString(8);
                    typeList.add(type);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeList;
    }

    /**
     * 查询动态消息类型列表
     *
     * @param db  数据库
     * @param uid 用户id
     * @return 消息类别列表
     */
    static ArrayList<MessageType> queryDynamicsTypes(SQLiteDatabase db, String uid) {
        ArrayList<MessageType> typeList = new ArrayList<>();
        try {
            Cursor cursor = db.query("messageType", new String[]{"showType", "type", "subType", "name", "summary", "avatar", "url", "groupId", "flag"},
                    "uid = ? AND showType = ?", new String[]{uid, "2"}, "type,subType", null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MessageType type = new MessageType();
                    type.showType = cursor.getInt(0);
                    type.type = cursor.getInt(1);
                    type.subType = cursor.getString(2);
                    type.name = cursor.getString(3);
                    type.summary = cursor.getString(4);
                    type.avatar = cursor.getString(5);
                    type.url = cursor.getString(6);
                    type.groupId = cursor.getString(7);
                    type.flag = cursor.getString(8);
                    typeList.add(type);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeList;
    }

    /**
     * 保存消息
     *
     * @param db      数据库
     * @param uid     用户id
     * @param message 消息
     */
    static void insertMessage(SQLiteDatabase db, String uid, MessageItem message) {
        try {
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("channel", message.channel);
            values.put("messageId", message.messageId);
            values.put("seqId", message.seqId);
            values.put("title", message.title);
            values.put("desc", message.desc);
            values.put("type", message.type);
            values.put("subType", TextUtils.isEmpty(message.subType) ? "0" : message.subType);
            values.put("url", message.url);
            values.put("icon", message.icon);
            values.put("category", message.category);
            values.put("sendTime", message.sendTime);
            db.insert("message", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询消息
     *
     * @param db      数据库
     * @param uid     用户id
     * @param type    消息类别
     * @param subType 消息子类别
     * @param pageNum 第几页
     * @param pageSize 页面中的数量
     * @return 消息列表
     */
    static ArrayList<MessageItem> queryMessages(SQLiteDatabase db, String uid, int type, String subType, int pageNum, int pageSize) {
        ArrayList<MessageItem> messageList = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery("SELECT channel,messageId,seqId,title,desc,url,icon,category,sendTime "
                    + "FROM message WHERE uid = ? AND type = ? AND subType = ? "
                    + "ORDER BY seqId DESC "
                    + "LIMIT " + pageSize
                    + " OFFSET " + pageSize * pageNum + ";",
                    new String[]{uid, String.valueOf(type), subType});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MessageItem messageItem = new MessageItem();
                    messageItem.channel = cursor.getInt(0);
                    messageItem.messageId = cursor.getInt(1);
                    messageItem.seqId = cursor.getLong(2);
                    messageItem.title = cursor.getString(3);
                    messageItem.desc = cursor.getString(4);
                    messageItem.url = cursor.getString(5);
                    messageItem.icon = cursor.getString(6);
                    messageItem.category = cursor.getString(7);
                    messageItem.sendTime = cursor.getLong(8);

                    messageList.add(messageItem);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageList;
    }

    /**
     * 查询最新的消息id
     *
     * @param db      数据库
     * @param uid     用户id
     * @param type    消息类别
     * @param subType 消息子类别
     * @return 消息最新id
     */
    static long queryNewestMessageId(SQLiteDatabase db, String uid, int type, String subType) {
        long messageId = 0;
        try {
            Cursor cursor = db.rawQuery("SELECT seqId FROM message WHERE uid = ? AND type = ? AND subType = ? ORDER BY seqId DESC LIMIT 1;",
                    new String[]{uid, String.valueOf(type), subType});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    messageId = cursor.getLong(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageId;
    }

    /**
     * 删除所有消息
     *
     * @param db      数据库
     * @return  清除数量
     */
    static int deleteAllMessages(SQLiteDatabase db) {
        try {
            return db.delete("message", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 删除消息类别
     *
     * @param db      数据库
     * @param uid     用户id
     * @param type    消息类别
     * @param subType 子类别
     * @return 更新的行数
     */
    static int deleteMessageType(SQLiteDatabase db, String uid, int type, String subType) {
        try {
            return db.delete("messageType", "uid = ? AND type = ? AND subType = ?", new String[]{uid, String.valueOf(type), subType});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 删除消息信息
     *
     * @param db      数据库
     * @param uid     用户id
     * @param type    消息类别
     * @param subType 子类别
     * @return 更新的行数
     */
    static int deleteMessages(SQLiteDatabase db, String uid, int type, String subType) {
        try {
            return db.delete("message", "uid IN (?,?) AND type = ? AND subType = ?", new String[]{uid, "", String.valueOf(type), subType});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 删除消息类别信息
     *
     * @param db      数据库
     * @param uid     用户id
     * @param type    消息类别
     * @param subType 子类别
     */
    static void deleteTypeInfo(SQLiteDatabase db, String uid, int type, String subType) {
        try {
            db.delete("typeInfo", "uid IN (?,?) AND type = ? AND subType = ?", new String[]{uid, "", String.valueOf(type), subType});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询类别名称
     *
     * @param db      数据库
     * @param uid     用户id
     * @param type    消息类别
     * @param subType 消息子类别
     * @return 消息名称
     */
    static String queryTypeName(SQLiteDatabase db, String uid, int type, String subType) {
        String typeName = null;
        try {
            Cursor cursor = db.query("messageType", new String[]{"name"}, "uid IN (?,?) AND type = ? AND subType = ?",
                    new String[]{uid, "", String.valueOf(type), subType}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    typeName = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeName;
    }

    /**
     * 更新消息未读数
     *
     * @param db       数据库
     * @param uid      用户id
     * @param type     消息类别
     * @param subType  消息子类别
     * @param newCount 未读数
     * @return 更新的行数
     */
    static int updateNewCount(SQLiteDatabase db, String uid, int type, String subType, int newCount) {
        try {
            ContentValues values = new ContentValues();
            values.put("newCount", newCount);
            return db.update("typeInfo", values, "uid IN (?,?) AND type = ? AND subType = ? AND newCount > 0",
                    new String[]{uid, "", String.valueOf(type), subType});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 消息未读数减1
     *
     * @param db      数据库
     * @param uid     用户id
     * @param type    消息类别
     * @param subType 消息子类别
     * @return 1 表示成功，-1 表示失败
     */
    static int decreaseNewCount(SQLiteDatabase db, String uid, int type, String subType) {
        try {
            db.execSQL("UPDATE typeInfo SET newCount = newCount - 1 WHERE uid = ? AND type = ? AND subType = ? AND newCount > 0",
                    new String[]{uid, String.valueOf(type), subType});
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 按子类别前缀更新未读数
     *
     * @param db           数据库
     * @param uid          用户id
     * @param type         消息类别
     * @param subTypePrefix 子类别前缀
     * @param newCount     未读数
     * @return 更新的行数
     */
    static int updateNewCountByPrefix(SQLiteDatabase db, String uid, int type, String subTypePrefix, int newCount) {
        try {
            ContentValues values = new ContentValues();
            values.put("newCount", newCount);
            return db.update("typeInfo", values, "uid IN (?,?) AND type = ? AND subType LIKE ?",
                    new String[]{uid, "", String.valueOf(type), subTypePrefix + "%"});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    // 用最新一条类别信息的描述和时间填充类别，并累加所有未读数
    static void fillTypeInfo(SQLiteDatabase db, String uid, MessageType messageType) {
        try {
            Cursor cursor = db.query("typeInfo", new String[]{"desc", "time", "newCount"}, "uid = ? AND type = ? AND subType = ?",
                    new String[]{uid, String.valueOf(messageType.type), messageType.subType}, null, null, "time DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (cursor.isFirst() && !cursor.isNull(0)) {
                        messageType.summary = cursor.getString(0);
                    }
                    if (cursor.isFirst() && !cursor.isNull(1)) {
                        messageType.time = cursor.getLong(1);
                    }
                    messageType.newCount += cursor.getInt(2);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static MessageType queryTypeInfo(SQLiteDatabase db, String uid, int type, String subType) {
        MessageType typeInfo = null;
        try {
            Cursor cursor = db.query("typeInfo", new String[]{"desc", "time", "newCount"}, "uid = ? AND type = ? AND subType = ?",
                    new String[]{uid, String.valueOf(type), subType}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    typeInfo = new MessageType();
                    typeInfo.type = type;
                    typeInfo.subType = subType;
                    typeInfo.summary = cursor.getString(0);
                    typeInfo.time = cursor.getLong(1);
                    typeInfo.newCount = cursor.getInt(2);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeInfo;
    }

    static void insertTypeInfo(SQLiteDatabase db, String uid, int type, String subType, String desc, long time, int newCount) {
        try {
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("type", type);
            values.put("subType", subType);
            values.put("desc", desc);
            values.put("time", time);
            values.put("newCount", newCount);
            db.insertWithOnConflict("typeInfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
