/*
 * Handles click events for pushed messages and for a floating window, each delivered as a service
 * start command. onStartCommand picks a handler by intent action, runs it synchronously, then
 * stops itself for that start id. A notification click opens its url, then runs the same
 * message-click handling that NotificationDialogActivity requests: refreshing the user, reporting
 * the push id as clicked and broadcasting a stock for alarm messages.
 */
package com.velrodor.notification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velrodor.MainActivity;

import app.push4.AlertMessage;

import filelog.FileLogger;

import org.json.JSONObject;

import user.UserManager;

import com.velrodor.taf.push.PushReporter;

import account.UserInfo;

/**
 * 点击推送消息后处理的服务
 */
public class PushNotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Unknown actions, and intents without the expected extra, do nothing beyond stopping the
        // service.
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.equals("com.velrodor.notification.android.ACTION_NOTIFICATION_CLICK", action)) {
                if (intent.hasExtra("data")) {
                    AlertMessage message = intent.getParcelableExtra("data");
                    handleNotificationClick(this, message);
                }
            } else if (TextUtils.equals("com.velrodor.notification.android.ACTION_MSG_CLICK", action)) {
                if (intent.hasExtra("data")) {
                    AlertMessage message = intent.getParcelableExtra("data");
                    handleMessageClick(this, message);
                }
            } else if (TextUtils.equals("com.velrodor.advisor.android.FLOAT_WINDOW_CLICK", action)) {
                if (intent.hasExtra("url")) {
                    String url = intent.getStringExtra("url");
                    openMainActivity(this, url);
                }
            }
        }
        // stopSelf with this start id stops the service only if no newer start command has
        // arrived, so later starts are not cut short.
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static void handleNotificationClick(Context context, AlertMessage message) {
        if (message == null) {
            return;
        }
        // The url opens first; click handling then runs whether or not there was a url.
        if (!TextUtils.isEmpty(message.url)) {
            openMainActivity(context, message.url);
        }
        handleMessageClick(context, message);
    }

    static void handleMessageClick(Context context, AlertMessage message) {
        if (message == null) {
            return;
        }

        // A stored user is refreshed with a null callback.
        UserInfo user = UserManager.getUserInfo(context);
        if (user != null) {
            UserManager.refreshUser(context, null);
        }

        try {
            // For type 1, value must parse as an integer, the push id, and only positive ids are reported read.
            // A non-numeric value is logged, and handleAlarm still runs.
            if (message.type == 1) {
                int type = Integer.parseInt(message.value);
                if (type > 0) {
                    PushReporter.reportClick(context, type);
                }
            }
        } catch (Exception e) {
            FileLogger.warn(context, "PUSH", e.getMessage());
        }
        handleAlarm(context, message, true);
    }

    // Broadcasts the stock of an alarm message ("setCode_code") locally
    static void handleAlarm(Context context, AlertMessage message, boolean clicked) {
        // Only category 11 messages broadcast. For example, extra {"stock":"1_ABC"} sends setCode
        // 1 and code "ABC"; any part after a second underscore is ignored.
        if (message.category == 11) {
            if (TextUtils.isEmpty(message.extra)) {
                return;
            }
            int setCode = 0;
            String code = null;
            try {
                JSONObject jsonObject = new JSONObject(message.extra);
                if (!jsonObject.isNull("stock")) {
                    String stock = jsonObject.getString("stock");
                    String[] pair = stock.split("_");
                    if (pair.length >= 2) {
                        try {
                            // code is set only after setCode parses, so a non-numeric prefix
                            // leaves code null and nothing is broadcast.
                            setCode = Integer.valueOf(pair[0]);
                            code = pair[1];
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(code)) {
                return;
            }
            // clicked picks between the clicked and received actions; handleMessageClick passes
            // true.
            String action = clicked ? "ACTION_ALARM_MSG_CLICKED" : "ACTION_ALARM_MSG_RECEIVED";
            Intent localIntent = new Intent(action);
            localIntent.putExtra("setCode", setCode);
            localIntent.putExtra("code", code);
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
        }
    }

    static void openMainActivity(Context context, String url) {
        // When routeOrQueue returns false, the app's launcher activity is started instead, without
        // the url.
        if (!MainActivity.routeOrQueue(context, url)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(launch);
        }
    }
}
