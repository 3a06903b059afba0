/*
 * Holds a message category, subcategory and unread count; getKey combines category and subcategory
 * into one int through MessageKeys.keyOf.
 */
package message2;

import message.MessageKeys;

public class MessageInfo
{
    // 消息所属分类
    public int type = 0;
    // 消息所属子类
    public String subType = "";
    // 未读消息数量
    public int unreadNum = 0;

    public int getKey()
    {
        return MessageKeys.keyOf(type, subType);
    }

    @Override
    public String toString()
    {
        return "type=" + type + ", subType=" + subType + ", unreadNum=" + unreadNum;
    }
}
