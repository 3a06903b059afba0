package com.velrodor.message;

import android.content.Context;

import com.velrodor.common.PushNotifier;

import java.util.ArrayList;
import java.util.List;

import app.push4.AlertMessage;
import app.push4.PushMessageDispatcher;
import bean.MessageItem;

/**
 * Hands a push batch to the push message dispatcher: every message is kept in the message store
 * (the message list of its type and sub type), and the latest one, unless it is silent, is shown
 * as the dispatcher decides (the in-app dialog while the app runs, else the notification bar, whose
 * tap reaches PushNotificationService).
 */
public class NotificationListener implements PushNotifier.Listener {

    public static String extractUrl(PushNotifier.Message message) {
        return message.url;
    }

    @Override
    public void onNotifyMessages(Context context, List<PushNotifier.Message> messages, PushNotifier.Message top) {
        List<MessageItem> items = new ArrayList<>();
        for (PushNotifier.Message message : messages) {
            MessageItem item = new MessageItem();
            item.messageId = message.msgId;
            item.seqId = message.msgId;
            item.type = message.type;
            item.subType = message.subType;
            item.title = message.title;
            item.desc = message.content;
            item.url = extractUrl(message);
            item.icon = message.icon;
            item.category = message.category;
            item.sendTime = message.time;
            items.add(item);
        }
        PushMessageDispatcher.saveMessages(context, items);
        if (top == null || top.silent) {
            return;
        }
        AlertMessage alert = new AlertMessage();
        alert.id = top.msgId;
        alert.type = top.type;
        alert.subType = top.subType;
        alert.title = top.title;
        alert.content = top.content;
        alert.url = extractUrl(top);
        alert.value = String.valueOf(top.msgId);
        alert.saveToDb = true;
        PushMessageDispatcher.dispatchMessage(context, alert);
    }
}
