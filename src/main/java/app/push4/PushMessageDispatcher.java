/*
 * Routes incoming alert messages to an in-app dialog, to a system notification, or to a single
 * stored alert slot in the only_alert_msg shared preferences. The choice depends on whether the
 * app is running, the foreground flag, the IPC interrupt setting and the message's showType. A
 * message saved to the slot is later read back by restoreAndShow, shown through showDialog and
 * then erased, and the end time stored with it lets it expire. saveMessages is a separate path
 * that hands message lists on and starts MessageNotifier.
 */
package app.push4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.callback2.MessageNotifier;
import app.message.MessageListUtils;
import app.push3.AdvisorPushHelper;
import app.ui3.SecretConfig;
import ui.dialog.base.PriorityDialogManager;

import com.velrodor.common.ipc.UPMainIPCManager;
import com.velrodor.notification.NotificationDialogActivity;

import filelog.FileLogger;

import bean.MessageItem;

import java.util.List;

import push.message.MessageHelper;

public class PushMessageDispatcher {
    /**
     * dispatchMessage reads this flag to decide whether a dialog may pop up; nothing in this class
     * sets it, so other code must keep it current.
     */
    public static boolean inForeground;

    private static void clearStoredAlert(Context ctx) {
        try {
            ctx.getSharedPreferences("only_alert_msg", Context.MODE_PRIVATE).edit().clear().apply();
        } catch (Exception ignored) {
            FileLogger.warn(ctx, "PUSH", ignored.getMessage());
        }
    }

    private static AlertMessage loadStoredAlert(Context ctx) {
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("only_alert_msg", Context.MODE_PRIVATE);
            // A value of -1 marks an empty slot, because saveOnlyAlert always writes an endtime.
            long endTime = prefs.getLong("endtime", -1);
            if (endTime == -1) return null;
            String title = prefs.getString("title", "");
            String content = prefs.getString("desc", "");
            long current = System.currentTimeMillis();
            // An end time of zero or below never expires. A positive one is compared with now:
            // endtime 1000 and now 2000 means expired, so the slot is cleared and null is
            // returned.
            if (endTime > 0 && current > endTime) {
                FileLogger.warn(ctx, "PUSH",
                        "---only alert msg expired--- title=" + title + ", desc=" + content);
                prefs.edit().clear().apply();
                return null;
            }
            AlertMessage msg = new AlertMessage();
            // Restored messages always come back with showType 2 and source 1, whatever they were
            // when stored, so showDialog gives them the higher priority.
            msg.showType = 2;
            msg.source = 1;
            msg.type = prefs.getInt("type", 0);
            msg.subType = prefs.getString("subtype", "");
            msg.title = title;
            msg.content = content;
            msg.url = prefs.getString("url", "");
            msg.id = prefs.getInt("id", 0);
            msg.saveToDb = prefs.getBoolean("savetodb", true);
            msg.extra = prefs.getString("extra", "");
            return msg;
        } catch (Exception ignored) {
            FileLogger.warn(ctx, "PUSH", ignored.getMessage());
            return null;
        }
    }

    public static void dispatchMessage(Context ctx, AlertMessage msg) {
        if (msg == null) {
            return;
        }
        // types 10000 and 10001 are never shown to the user
        if (msg.type == 10000 || msg.type == 10001) {
            return;
        }
        // While SecretConfig.pushStatus is set, every message is dropped before any display or
        // storage.
        if (SecretConfig.pushStatus) {
            return;
        }
        // showType 3 skips the running-app branch, so a type-3 message takes the system
        // notification path even while the app runs.
        if (MessageListUtils.isAppRunning(ctx) && msg.showType != 3) {
            // A dialog needs the app running, not flagged as in the foreground, and interrupts not
            // forbidden. showType 1 is never shown this way.
            if (!inForeground && !UPMainIPCManager.getInstance(ctx).isPushInterruptsForbidden()) {
                if (msg.showType != 1 && msg.showType != 3) {
                    showDialog(ctx, msg);
                }
            } else if (msg.showType == 2) {
                saveOnlyAlert(ctx, msg);
            }
        } else {
            if (msg.showType == 2) {
                saveOnlyAlert(ctx, msg);
            } else if (msg.showType != 1
                    && MessageHelper.isNotifyEnabled(ctx, MessageListUtils.getUserId(ctx), msg.type, msg.subType)) {
                NotificationHelper.show(ctx, msg);
            }
        }
    }

    public static void saveMessages(Context ctx, List<MessageItem> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
        AdvisorPushHelper.dispatchPushMessages(ctx, msgs);
        MessageNotifier.start(ctx);
    }

    private static void saveOnlyAlert(Context ctx, AlertMessage msg) {
        try {
            // Clearing first keeps a single message in the slot; a newer save replaces every key
            // of the older one.
            ctx.getSharedPreferences("only_alert_msg", Context.MODE_PRIVATE).edit().clear()
                    .putInt("type", msg.type)
                    .putString("subtype", msg.subType)
                    .putString("title", msg.title)
                    .putString("desc", msg.content)
                    .putString("url", msg.url)
                    .putLong("endtime", msg.endTime)
                    .putInt("id", msg.id)
                    .putBoolean("savetodb", msg.saveToDb)
                    .putString("extra", msg.extra)
                    .apply();
            FileLogger.debug(ctx, "PUSH",
                    "---save only alert msg--- title=" + msg.title + ", desc=" + msg.content);
        } catch (Exception ignored) {
            FileLogger.warn(ctx, "PUSH", ignored.getMessage());
        }
    }

    public static void restoreAndShow(Context ctx) {
        AlertMessage stored = loadStoredAlert(ctx);
        if (stored != null) {
            showDialog(ctx, stored);
            // The slot is cleared after showDialog returns, whether or not the dialog passed its
            // priority check, so a stored alert gets one attempt.
            clearStoredAlert(ctx);
        }
    }

    public static void showDialog(Context ctx, AlertMessage msg) {
        // showType 2 asks for priority 400 and every other type for 100. When
        // PriorityDialogManager refuses, the message is only logged.
        int priority = msg.showType == 2 ? 400 : 100;
        if (!PriorityDialogManager.canShow(priority)) {
            FileLogger.warn(ctx, "PUSH",
                    "---push msg dialog priority too low--- title=" + msg.title
                            + ", desc=" + msg.content);
        } else {
            FileLogger.debug(ctx, "PUSH",
                    "---show push msg dialog--- title=" + msg.title + ", desc=" + msg.content);
            Intent intent = new Intent(ctx, NotificationDialogActivity.class);
            // NEW_TASK is required because ctx may be an application or service context rather
            // than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
            // Passing msg as an extra means AlertMessage must be Parcelable or Serializable for
            // this call to compile.
            intent.putExtra("data", msg);
            ctx.startActivity(intent);
        }
    }
}
