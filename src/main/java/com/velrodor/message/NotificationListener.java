package com.velrodor.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.velrodor.common.PushNotifier;
import com.velrodor.sdk.message.model.PushData;

import java.util.List;
import com.velrodor.teach.R;

/**
 * Shows the latest message of a push batch in the notification bar, unless it is silent; a tap
 * hands the message back to the push service that got it (ACTION_NOTIFICATION_CLICK with its
 * PushData), which opens its page.
 */
public class NotificationListener implements PushNotifier.Listener {
    private static final String CHANNEL = "channel_default_notification";

    public static String extractUrl(PushNotifier.Message message) {
        return message.url;
    }

    @Override
    public void onNotifyMessages(Context context, List<PushNotifier.Message> messages, PushNotifier.Message top) {
        if (top == null || top.silent) {
            return;
        }
        PushData data = new PushData();
        data.type = top.type;
        data.msgId = top.msgId;
        data.url = extractUrl(top);
        data.source = 1;
        data.pushId = String.valueOf(top.msgId);
        Intent click = new Intent("com.velrodor.message.android.ACTION_NOTIFICATION_CLICK")
                .setClass(context, context.getClass()).putExtra("data", data);
        PendingIntent pending = PendingIntent.getService(context, top.msgId, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.notification_icon_small)
                .setContentTitle(top.title)
                .setContentText(top.content)
                .setContentIntent(pending)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(top.msgId, builder.build());
    }
}
