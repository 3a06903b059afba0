/*
 * Handles push traffic delivered through PushBaseService. Command messages trigger data refreshes,
 * and notify messages are converted and handed to the listeners. Clicks from notifications, report
 * intents or the float window open a URL. A notify message survives conversion only if its JSON
 * ext yields a non-empty url; otherwise convertMessage returns null and it is dropped. Opening a
 * URL is posted to the main thread: MainActivity takes it if it can, otherwise the launch screen
 * is started. Messages of type 11 that carry a stock code also raise a local broadcast when
 * received or clicked.
 */
package com.velrodor.teach.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.velrodor.common.PushNotifier;
import com.velrodor.message.NotificationListener;
import com.velrodor.sdk.message.MessageStats;
import com.velrodor.sdk.message.model.PushData;
import com.velrodor.sdk.user.OptionalStockSync;
import user.UserManager;
import account.UserInfo;
import com.velrodor.taf.push.PushBaseService;
import com.velrodor.taf.push.PushReporter;
import com.velrodor.taf.push.model.CmdMessage;
import com.velrodor.taf.push.model.NotifyMessage;
import com.velrodor.taf.push.model.PushMessage;
import com.velrodor.teach.LaunchActivity;
import com.velrodor.teach.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新消息推送服务
 *
 */
public class PushMessageService extends PushBaseService {
    /**
     * Fixed at construction to a single NotificationListener; each batch of notify messages goes
     * to every entry.
     */
    private final PushNotifier.Listener[] listeners;

    public PushMessageService() {
        listeners = new PushNotifier.Listener[] {
                new NotificationListener()
        };
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The base class sees the intent first. The actions below are matched by exact string, and
        // intents with another action or without the expected extra are ignored.
        super.onHandleIntent(intent);
        if (intent != null) {
            String action = intent.getAction();
            if ("com.velrodor.message.android.ACTION_NOTIFICATION_CLICK".equals(action)) {
                if (intent.hasExtra("data")) {
                    handleMessageClick(this, (PushData) intent.getParcelableExtra("data"));
                }
            } else if ("com.velrodor.message.android.ACTION_REPORT_CLICK".equals(action)) {
                if (intent.hasExtra("id")) {
                    // hasExtra is checked first, so the 0 default applies only when the extra is
                    // not an int.
                    PushReporter.reportClick(this, intent.getIntExtra("id", 0));
                }
            } else if ("com.velrodor.advisor.android.FLOAT_WINDOW_CLICK".equals(action)) {
                if (intent.hasExtra("url")) {
                    openUrl(this, intent.getStringExtra("url"));
                }
            }
        }

    }

    @Override
    public void onReceiveMsgList(List<PushMessage> msgList) {
    }

    @Override
    public void onReceiveCmdMsg(List<CmdMessage> cmdList) {
        if (cmdList == null || cmdList.isEmpty()) {
            return;
        }
        // 指令消息处理
        for (CmdMessage msg : cmdList) {
            Log.d("PushMessageService", "---onReceiveCmdMsg---iMsgId=" + msg.msgId
                    + ", iCmdId=" + msg.cmdId + ", sCmd=" + msg.cmd);
            // Commands are compared by exact string; unknown commands are only logged.
            if (TextUtils.equals(msg.cmd, "user_optional_stock")) {
                OptionalStockSync.requestSync(this, true);
            } else if (TextUtils.equals(msg.cmd, "user_privilege_update")) {
                UserManager.refreshPrivilege(this, null);
            }
        }
    }

    @Override
    public void onReceiveNotifyMsg(List<NotifyMessage> msgList) {
        if (msgList == null || msgList.isEmpty()) {
            return;
        }
        // 通知消息处理
        PushNotifier.Message top = null;
        long topTime = 0;
        List<PushNotifier.Message> messages = new ArrayList<>();
        for (NotifyMessage msg : msgList) {
            Log.d("PushMessageService", "---onReceiveNotifyMsg---iMsgId=" + msg.msgId
                    + ", bShow=" + msg.show + ", sTitle=" + msg.title + ", sContent=" + msg.content + ", sExt=" + msg.ext);
            PushNotifier.Message message = convertMessage(msg);
            if (message != null) {
                if (message.show && message.time >= topTime) {
                    top = message;
                    topTime = message.time;
                }
                messages.add(message);
                // The broadcast is sent for each message as it is converted, before the listeners
                // see the batch.
                sendAlarmBroadcast(message, false);
            }
        }
        // Listeners are called even when every message was dropped; the list is then empty and top
        // is null.
        for (PushNotifier.Listener listener : listeners) {
            listener.onNotifyMessages(this, messages, top);
        }
    }

    private void sendAlarmBroadcast(PushNotifier.Message message, boolean clicked) {
        // Fires only for type 11 with a non-empty code. The action name tells a received message
        // from a clicked one, and setCode and code come from the stock field read in parseExtra.
        if (message.type == 11 && !TextUtils.isEmpty(message.code)) {
            Intent intent = new Intent(clicked ? "ACTION_ALARM_MSG_CLICKED" : "ACTION_ALARM_MSG_RECEIVED");
            intent.putExtra("setCode", message.setCode);
            intent.putExtra("code", message.code);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public void onNotificationClicked(NotifyMessage msg) {
        if (msg != null) {
            Log.d("PushMessageService", "---onNotificationClicked---iMsgId=" + msg.msgId
                    + ", bShow=" + msg.show + ", sTitle=" + msg.title + ", sContent=" + msg.content + ", sExt=" + msg.ext);
            PushNotifier.Message message = convertMessage(msg);
            if (message != null) {
                // convertMessage guarantees a non-empty url here; the URL actually opened is
                // whatever NotificationListener.extractUrl derives from the message.
                openUrl(this, NotificationListener.extractUrl(message));

                sendAlarmBroadcast(message, true);
            }
        }
    }

    private void handleMessageClick(Context context, PushData data) {
        if (data != null) {
            // uid stays empty when no user is logged in, and is reported that way.
            String uid = "";
            UserInfo userInfo = UserManager.getCurrentUser(context);
            if (userInfo != null) {
                uid = userInfo.getUid();
            }

            // Type 10000 goes to the system report; every other type goes to the other report.
            if (data.type == 10000) {
                MessageStats.reportSystem(context, uid, data.type, data.msgId);
            } else {
                MessageStats.reportOther(context, uid, data.type, data.msgId);
            }

            // A non-numeric pushId makes parseInt throw NumberFormatException, which is caught
            // below. openUrl has already been posted by then, so only the click report is skipped.
            try {
                openUrl(context, data.url);
                // Only source 1 with a positive numeric pushId is reported to PushReporter.
                if (data.source == 1) {
                    int id = Integer.parseInt(data.pushId);
                    if (id > 0) {
                        PushReporter.reportClick(context, id);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void openUrl(final Context context, final String url) {
        // Posting to the main looper runs the activity check and the launch on the UI thread,
        // whichever thread this is called from.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // When MainActivity does not accept the URL, only LaunchActivity is started; the
                // URL is not put on that intent.
                if (!MainActivity.openUrlAfterMainLaunched(context, url)) {
                    Intent intent = new Intent(context, LaunchActivity.class);
                    // Needed because the activity is started from a Service context, which has no
                    // task of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    private PushNotifier.Message convertMessage(NotifyMessage msg) {
        PushNotifier.Message message = new PushNotifier.Message();
        message.msgId = msg.msgId;
        message.title = msg.title;
        message.content = msg.content;
        message.show = msg.show;
        // Without ext, url stays unset and the message is dropped. On a JSON error, the fields
        // parsed before it are kept, and the url check below still decides.
        if (!TextUtils.isEmpty(msg.ext)) {
            try {
                parseExtra(message, msg.ext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(message.url) ? null : message;
    }

    /**
     * Every key is optional; a missing or JSON-null value leaves the matching field at its
     * default. A wrongly typed value throws JSONException and stops parsing at that key.
     */
    private void parseExtra(PushNotifier.Message message, String extra) throws JSONException {
        JSONObject json = new JSONObject(extra);
        if (!json.isNull("type")) {
            message.type = json.getInt("type");
        }
        if (!json.isNull("stype")) {
            message.subType = json.getString("stype");
        }
        if (!json.isNull("name")) {
            message.name = json.getString("name");
        }
        if (!json.isNull("url")) {
            message.url = json.getString("url");
        }
        if (!json.isNull("ic")) {
            message.icon = json.getString("ic");
        }
        if (!json.isNull("cat")) {
            message.category = json.getString("cat");
        }
        if (!json.isNull("st")) {
            message.time = json.getLong("st");
        }
        if (!json.isNull("fslient")) {
            // Any nonzero integer counts as silent.
            message.silent = json.getInt("fslient") != 0;
        }
        if (!json.isNull("stock")) {
            String stock = json.getString("stock");
            // Expected as setCode_code, and only the first two parts are used: "3_AB_C" gives
            // setCode 3 and code "AB". A non-integer first part leaves both fields unset, because
            // valueOf throws before either assignment.
            String[] arr = stock.split("_");
            if (arr.length >= 2) {
                try {
                    message.setCode = Integer.valueOf(arr[0]);
                    message.code = arr[1];
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
