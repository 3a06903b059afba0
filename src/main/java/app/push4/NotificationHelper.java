/*
 * Posts push messages as Android system notifications. show drops a message while the app is in
 * the foreground unless the message asks to be shown there. Otherwise it wraps the message in a
 * PendingIntent for a service in this package and hands it to postNotification. postNotification
 * picks the channel and category from the message type and from isStockChannelCode, and registers
 * the channel on API 26 and above. It then attaches icons, changes the defaults between 22:00 and
 * 08:00, and posts under the tag "UP_NOTIFICATION". Failures in channel creation, icon decoding
 * and posting are swallowed.
 */
package app.push4;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.io.Logger2;

import app.ui3.AppConfig2;

import app.util.AppContext;

import com.velrodor.teach.R;

import java.util.Calendar;
import java.util.List;

/**
 * Notification 辅助类
 */
public class NotificationHelper {

    /**
     * 显示推送消息通知
     *
     * @param context 上下文
     * @param message 消息对象
     */
    public static void show(Context context, AlertMessage message) {
        // A null context ends the call silently, so nothing is posted.
        if (context == null) {
            return;
        }

        // 如果不是前台消息且当前应用在前台，则不显示
        if (!message.showInForeground && isAppInForeground(context)) {
            return;
        }

        // setPackage limits the action to this package, and the message travels as the "data"
        // extra; the extras class loader lets the receiver unpack the app's message class.
        Intent intent = new Intent("com.velrodor.notification.android.ACTION_NOTIFICATION_CLICK");
        intent.setPackage(context.getPackageName());
        intent.putExtra("data", message);
        intent.setExtrasClassLoader(message.getClass().getClassLoader());

        // Using message.id as the request code keeps the PendingIntents of different messages
        // apart; a later message with the same id reuses that slot, and FLAG_UPDATE_CURRENT swaps
        // in its extras.
        PendingIntent pendingIntent = PendingIntent.getService(context, message.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        postNotification(context,
                message.type,
                message.content,
                message.title,
                message.content,
                pendingIntent,
                message.id);
    }

    /**
     * 显示系统通知
     *
     * @param context       上下文
     * @param type          消息类型
     * @param tickerText    通知栏滚动提示
     * @param contentTitle  通知标题
     * @param contentMsg    通知内容
     * @param pendingIntent 点击事件
     * @param notifyID      通知ID
     */
    private static void postNotification(Context context, int type, String tickerText, String contentTitle,
                                         String contentMsg, PendingIntent pendingIntent, int notifyID) {
        String sharedUserCode = AppConfig2.getDeviceId(context);
        // This type list must match the one used for the category below. Low-importance messages
        // use their own channel, because a registered channel's importance cannot be raised later.
        boolean lowImportance = AppConfig2.isStockChannelCode(sharedUserCode)
                && (type != 9 && type != 10000 && type != 4 && type != 11
                && type != 24 && type != 28 && type != 30);
        // Example with a stock channel code: type 5 goes to the low channel, while types 9, 10000,
        // 4, 11, 24, 28 and 30 stay on the default channel; without such a code every type uses
        // the default channel.
        String channelId = lowImportance ? "channel_low_notification" : "channel_default_notification";
        // Channels exist from API 26; any failure while registering is swallowed, and the
        // notification is still built with the chosen channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        context.getString(R.string.notification_channel_default), NotificationManager.IMPORTANCE_DEFAULT);
                // Importance must be set before createNotificationChannel, because the channel is
                // registered with the value it has at that call.
                if (lowImportance)
                    notificationChannel.setImportance(1);
                notificationManager.createNotificationChannel(notificationChannel);
            } catch (Exception e) {

            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setTicker(tickerText)
                .setContentTitle(contentTitle)
                .setContentText(contentMsg)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);

        builder.setSmallIcon(R.drawable.notification_icon_small);

        Bitmap appLogo = null;
        try {
            // A failed decode leaves appLogo null, and the notification simply goes without a
            // large icon.
            appLogo = BitmapFactory.decodeResource(context.getResources(), AppContext.getIconResource(context));
        } catch (Exception e) {
        }
        if (appLogo != null) {
            builder.setLargeIcon(appLogo);
        }

        // setDefaults replaces the earlier DEFAULT_ALL mask instead of adding to it, so in quiet
        // hours only the bits of 8 remain.
        if (isQuietHours()) {
            builder.setDefaults(8);
        }
        if (AppConfig2.isStockChannelCode(sharedUserCode)) {
            // Types 9 and 10000 become messages, the five types listed next get no category, and
            // every other type becomes a recommendation.
            if (type == 9 || type == 10000)
                builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
            else if (!(type == 4 || type == 11
                    || type == 24 || type == 28 || type == 30))
                builder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION);
        }
        Notification notification = builder.build();

        Logger2.d("UP_NOTIFICATION", contentMsg);
        try {
            // The tag plus notifyID identify the notification, so a later post with the same id
            // replaces the earlier one; a posting failure is dropped.
            NotificationManagerCompat.from(context).notify("UP_NOTIFICATION", notifyID, notification);
        } catch (Exception e) {
        }
    }

    /**
     * 判断App是否在前台
     */
    public static boolean isAppInForeground(Context context) {
        // A missing context or ActivityManager reports the app as not in the foreground.
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null && !processes.isEmpty()) {
            String packageName = context.getPackageName();
            String toolsProcessName = packageName + ":tools";
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                String processName = process.processName;
                if ((TextUtils.equals(processName, packageName) || TextUtils.equals(processName, toolsProcessName))
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 是否属于免打扰时段
     *
     * @return true:是;false:否
     */
    private static boolean isQuietHours() {
        // Both bounds are set on today's date in the default time zone, so the window wraps
        // midnight: 23:30 is after 22:00 and 07:00 is before 08:00, both true, while 12:00 is
        // false; exactly 22:00:00.000 and 08:00:00.000 count as not quiet.
        long currentTime = System.currentTimeMillis();
        Calendar quietStartTime = Calendar.getInstance();
        quietStartTime.setTimeInMillis(currentTime);
        quietStartTime.set(Calendar.HOUR_OF_DAY, 22);
        quietStartTime.set(Calendar.MINUTE, 0);
        quietStartTime.set(Calendar.SECOND, 0);
        quietStartTime.set(Calendar.MILLISECOND, 0);
        Calendar quietEndTime = Calendar.getInstance();
        quietEndTime.setTimeInMillis(currentTime);
        quietEndTime.set(Calendar.HOUR_OF_DAY, 8);
        quietEndTime.set(Calendar.MINUTE, 0);
        quietEndTime.set(Calendar.SECOND, 0);
        quietEndTime.set(Calendar.MILLISECOND, 0);
        return currentTime > quietStartTime.getTimeInMillis() || currentTime < quietEndTime.getTimeInMillis();
    }
}
