/*
 * Builds the collapsed content view of a push notification and holds the large-icon binding shared
 * with the expanded-view subclasses. On supported SDK levels it fills the content layout with
 * title, text, build time and icon. It also hides the expandable image and text views, which the
 * subclasses show only in their expanded views.
 */
package push.notification.layout;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import notification.BaseNotificationBuilder;
import resources.NotificationResourceIds;

public class NotificationViewBuilder extends BaseNotificationBuilder {

    public NotificationViewBuilder(Context context, PushNotificationBuilder start) {
        super(context, start);
    }

    @Override
    protected void buildContentView(Notification notification, MessageV3 messageV3) {
        if (MinSdkChecker.isSupportNotificationBuild()) {
            RemoteViews contentView = new RemoteViews(mContext.getPackageName(), NotificationResourceIds.getContentLayoutId(mContext));
            contentView.setTextViewText(NotificationResourceIds.getTitleId(mContext), messageV3.getTitle());
            contentView.setTextViewText(NotificationResourceIds.getContentId(mContext), messageV3.getContent());
            contentView.setLong(NotificationResourceIds.getTimeId(mContext), "setTime", System.currentTimeMillis());
            bindAppIcon(contentView, messageV3);
            // The big-picture builder reuses this same layout for its expanded view, so the
            // collapsed view hides both expandable slots explicitly.
            contentView.setViewVisibility(NotificationResourceIds.getExpandableImageId(mContext), View.GONE);
            contentView.setViewVisibility(NotificationResourceIds.getExpandableTextId(mContext), View.GONE);
            notification.contentView = contentView;
        }
    }

    protected void bindAppIcon(RemoteViews view, MessageV3 messageV3) {
        // The configured icon URL is tried only when a setting exists, image loading is enabled
        // and the setting is not marked as default; a successful load returns early.
        if (messageV3.getAppIconSetting() != null && !isImageLoadDisabled()) {
            if (!messageV3.getAppIconSetting().isDefaultLargeIcon()) {
                Bitmap bitmap = loadBitmap(messageV3.getAppIconSetting().getLargeIconUrl());
                if (bitmap != null) {
                    view.setImageViewBitmap(NotificationResourceIds.getLargeIconId(mContext), bitmap);
                    return;
                }
            }
        }
        // Fallback for every other case, including a null bitmap from the inherited loadBitmap:
        // the app's own icon, looked up by the package name carried in the message.
        view.setImageViewBitmap(NotificationResourceIds.getLargeIconId(mContext), getAppIconBitmap(mContext, messageV3.getUploadDataPackageName()));
    }
}
