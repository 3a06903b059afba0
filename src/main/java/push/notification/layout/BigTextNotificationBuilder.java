/*
 * Builds the expanded view of a push notification that shows a longer text in place of the short
 * content line. On supported SDK levels it fills the expandable-text layout with title, build time
 * and large icon. It then shows the style's expandable text when present and stores the result as
 * the notification's big content view.
 */
package push.notification.layout;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import resources.NotificationResourceIds;

public class BigTextNotificationBuilder extends NotificationViewBuilder {

    public BigTextNotificationBuilder(Context context, PushNotificationBuilder start) {
        super(context, start);
    }

    @Override
    protected void buildBigContentView(Notification notification, MessageV3 messageV3, PendingIntent contentIntent) {
        if (MinSdkChecker.isSupportNotificationBuild()) {
            RemoteViews contentView = new RemoteViews(mContext.getPackageName(), NotificationResourceIds.getExpandableTextLayoutId(mContext));
            contentView.setTextViewText(NotificationResourceIds.getTitleId(mContext), messageV3.getTitle());
            contentView.setLong(NotificationResourceIds.getTimeId(mContext), "setTime", System.currentTimeMillis());
            bindAppIcon(contentView, messageV3);
            // When there is no style or the text is empty, the text view's visibility is left to
            // the layout's default rather than set to GONE.
            if (messageV3.getNotificationStyle() != null
                    && !TextUtils.isEmpty(messageV3.getNotificationStyle().getExpandableText())) {
                contentView.setViewVisibility(NotificationResourceIds.getExpandableTextId(mContext), View.VISIBLE);
                contentView.setTextViewText(NotificationResourceIds.getExpandableTextId(mContext),
                        messageV3.getNotificationStyle().getExpandableText());
            }
            notification.bigContentView = contentView;
        }
    }
}
