/*
 * Builds the expanded view of a push notification that shows a large picture under the usual
 * title, content text, time and large icon. The expanded view reuses the collapsed content layout
 * and is only built on supported SDK levels. The picture view is shown or hidden depending on
 * whether the style's image URL loads into a bitmap.
 */
package push.notification.layout;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import resources.NotificationResourceIds;

public class BigPictureNotificationBuilder extends NotificationViewBuilder {

    public BigPictureNotificationBuilder(Context context, PushNotificationBuilder start) {
        super(context, start);
    }

    @Override
    protected void buildBigContentView(Notification notification, MessageV3 messageV3, PendingIntent contentIntent) {
        if (MinSdkChecker.isSupportNotificationBuild()) {
            RemoteViews contentView = new RemoteViews(mContext.getPackageName(), NotificationResourceIds.getContentLayoutId(mContext));
            contentView.setTextViewText(NotificationResourceIds.getTitleId(mContext), messageV3.getTitle());
            contentView.setTextViewText(NotificationResourceIds.getContentId(mContext), messageV3.getContent());
            // RemoteViews.setLong invokes the view's setTime method by name, so the shown time is
            // the moment this view is built.
            contentView.setLong(NotificationResourceIds.getTimeId(mContext), "setTime", System.currentTimeMillis());
            bindAppIcon(contentView, messageV3);
            bindExpandableImage(contentView, messageV3);
            notification.bigContentView = contentView;
        }
    }

    private void bindExpandableImage(RemoteViews view, MessageV3 messageV3) {
        // With no notification style, or with image loading disabled, the image view's visibility
        // is not touched and the layout's own setting stands.
        if (messageV3.getNotificationStyle() != null
                && !isImageLoadDisabled()) {
            if (!TextUtils.isEmpty(messageV3.getNotificationStyle().getExpandableImageUrl())) {
                Bitmap bitmap = loadBitmap(messageV3.getNotificationStyle().getExpandableImageUrl());
                if (bitmap != null) {
                    view.setViewVisibility(NotificationResourceIds.getExpandableImageId(mContext), View.VISIBLE);
                    view.setImageViewBitmap(NotificationResourceIds.getExpandableImageId(mContext), bitmap);
                    return;
                }
            }
            // Reached when the URL is empty or loadBitmap returns null, so an empty URL and a
            // failed load both collapse the picture view.
            view.setViewVisibility(NotificationResourceIds.getExpandableImageId(mContext), View.GONE);
        }
    }
}
