/*
 * Receives TAF push intents on the IntentService worker thread and dispatches them by action to
 * the app's four abstract callbacks. A push-message intent may carry up to three serialized lists,
 * each delivered to its own callback, while a notification-clicked intent carries one
 * NotifyMessage. TAFPushService in this package fills the package-private extra keys, and any
 * other action is ignored.
 */
package com.velrodor.taf.push;

import android.app.IntentService;
import android.content.Intent;

import com.velrodor.taf.push.model.CmdMessage;
import com.velrodor.taf.push.model.NotifyMessage;
import com.velrodor.taf.push.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's end of the push channel: the app declares its subclass in the manifest with the
 * ACTION_PUSH_MESSAGE intent filter, and TAFPushService hands each batch of push messages, and
 * each opened notification, on to it.
 */
public abstract class PushBaseService extends IntentService {

    public static final String ACTION_PUSH_MESSAGE = "com.velrodor.taf.push.android.ACTION_PUSH_MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.velrodor.taf.push.android.ACTION_NOTIFICATION_CLICKED";
    static final String EXTRA_MSG_LIST = "EXTRA_MSG_LIST";
    static final String EXTRA_CMD_LIST = "EXTRA_CMD_LIST";
    static final String EXTRA_NOTIFY_LIST = "EXTRA_NOTIFY_LIST";
    static final String EXTRA_NOTIFY = "EXTRA_NOTIFY";

    public PushBaseService() {
        // Names the worker thread.
        super("PushBaseService");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            // Each extra must be an ArrayList, or the cast throws. A missing extra gives null and
            // its callback is skipped, while an empty list is still delivered.
            List<PushMessage> msgList = (ArrayList<PushMessage>) intent.getSerializableExtra(EXTRA_MSG_LIST);
            List<CmdMessage> cmdList = (ArrayList<CmdMessage>) intent.getSerializableExtra(EXTRA_CMD_LIST);
            List<NotifyMessage> notifyList = (ArrayList<NotifyMessage>) intent.getSerializableExtra(EXTRA_NOTIFY_LIST);
            if (msgList != null) {
                onReceiveMsgList(msgList);
            }
            if (cmdList != null) {
                onReceiveCmdMsg(cmdList);
            }
            if (notifyList != null) {
                onReceiveNotifyMsg(notifyList);
            }
        } else if (ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            // Called even when the extra is missing, so the callback can receive null.
            onNotificationClicked((NotifyMessage) intent.getSerializableExtra(EXTRA_NOTIFY));
        }
    }

    public abstract void onReceiveMsgList(List<PushMessage> msgList);

    public abstract void onReceiveCmdMsg(List<CmdMessage> cmdList);

    public abstract void onReceiveNotifyMsg(List<NotifyMessage> msgList);

    public abstract void onNotificationClicked(NotifyMessage msg);
}
