/*
 * Handles push callbacks for the app: when a user taps a notification that came from an offline
 * chat message, it turns the message's conversation type, target id and JSON push data into a
 * router URL and starts LaunchActivity with that URL as the "url" extra. Taps flow from
 * onNotificationMessageClicked into jumpToChat, which calls parseGroupId for private
 * conversations. Several token and configuration callbacks are passed unchanged to a_2 together
 * with this listener, and the rest do nothing. No state is kept between calls.
 */
package app.push4;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.common.AppRouter;
import app.common.LogUtils;

import com.velrodor.teach.LaunchActivity;

import io.rong.push.PushEventListener;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;
import io.rong.push.pushconfig.PushConfig;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PushChatEventListener
        implements PushEventListener
{
    /**
     * Reads the "gId" key from the push data JSON. Empty input and text that fails to parse both
     * give null, while a valid object without "gId" gives the empty string from optString, so
     * callers test with TextUtils.isEmpty rather than for null.
     */
    private String parseGroupId(String userData)
    {
        if (TextUtils.isEmpty(userData)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(userData);
            return jsonObject.optString("gId");
        } catch (Exception ignored) {
            return null;
        }
    }

    private void jumpToChat(Context context, PushNotificationMessage message)
    {
        String pushContent = message.getPushContent();
        String pushData = message.getPushData();
        // Every field of the message is logged before routing, so a tap that leads nowhere can
        // still be traced.
        Log.i("UPIMLog", "[UPIMPushEventListener]jumpToChatActivity pushContent=" + pushContent + ",pushData=" + pushData
                        + ",extra=" + message.getExtra()
                        + ",pushTitle=" + message.getPushTitle()
                        + ",targetUserName=" + message.getTargetUserName());
        RongPushClient.ConversationType conversationType = message.getConversationType();
        String targetId = message.getTargetId();
        // An activity starts only for GROUP and PRIVATE conversations with a non-empty target id;
        // any other type, or an empty id, makes the tap open nothing here.
        if (conversationType == RongPushClient.ConversationType.GROUP) {
            if (!TextUtils.isEmpty(targetId)) {
                // In a group the target id is passed as both of the first two ids, with mode 1 and
                // an empty last argument.
                String url = AppRouter.buildFendaRenUrl(1, targetId, targetId, "");
                LogUtils.log("[UPIMPushEventListener]jumpToChatActivity GROUP url=" + url);
                Intent intent = new Intent(context, LaunchActivity.class);
                intent.setPackage(context.getPackageName());
                // FLAG_ACTIVITY_NEW_TASK is needed because the context here may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        } else if (conversationType == RongPushClient.ConversationType.PRIVATE
                && !TextUtils.isEmpty(targetId)) {
            // A private message is routed to a chat only when its push data carries a group id;
            // e.g. pushData {"gId":"g7"} with target u1 builds buildFendaRenUrl(3, "u1", "g7",
            // "").
            String groupId = parseGroupId(pushData);
            if (!TextUtils.isEmpty(groupId)) {
                String url = AppRouter.buildFendaRenUrl(3, targetId, groupId, "");
                LogUtils.log("[UPIMPushEventListener]jumpToChatActivity PRIVATE groupId=" + groupId + ",url=" + url);
                Intent intent = new Intent(context, LaunchActivity.class);
                intent.setPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                context.startActivity(intent);
            } else {
                // Without a group id, for instance when pushData is null or not JSON, the tap
                // falls back to the message main page.
                String url = AppRouter.buildMessageMainUrl();
                LogUtils.log("[UPIMPushEventListener]jumpToChatActivity PRIVATE groupId=null,url=" + url);
                Intent intent = new Intent(context, LaunchActivity.class);
                intent.setPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        }
    }

    public void afterNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message)
    {
    }

    /**
     * The token error, token server, preferred type, config init, register and token report
     * callbacks below pass this listener and their arguments straight to a_2, and
     * onStartTokenReport returns whatever a_2.f returns.
     */
    public void onGetTokenError(PushType pushType, long error, String message)
    {
        io.rong.push.a_2.a(this, pushType, error, message);
    }

    public void onGetTokenServer(boolean success)
    {
        io.rong.push.a_2.b(this, success);
    }

    /**
     * Returns true on every path, including a null message and admin-sourced messages. Only
     * messages whose source type is FROM_OFFLINE_MESSAGE go on to jumpToChat, and any other source
     * is ignored.
     */
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message)
    {
        Log.i("UPIMLog", "[UPIMPushEventListener]onNotificationMessageClicked pushType=" + pushType);
        if (message == null) return true;
        PushNotificationMessage.PushSourceType sourceType = message.getSourceType();
        // Calling equals on the constant keeps a null source type from throwing; such a message
        // falls through to return true.
        if (PushNotificationMessage.PushSourceType.FROM_OFFLINE_MESSAGE.equals(sourceType)) {
            jumpToChat(context, message);
        } else if (PushNotificationMessage.PushSourceType.FROM_ADMIN.equals(sourceType)) {
            return true;
        }
        return true;
    }

    public void onPreferPushType(List list)
    {
        io.rong.push.a_2.c(this, list);
    }

    public void onPushConfigInitFinish(PushConfig.Builder builder)
    {
        io.rong.push.a_2.d(this, builder);
    }

    /**
     * Always returns false, and afterNotificationMessageArrived is empty, so the arrival of a
     * notification message runs no app code here.
     */
    public boolean preNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message)
    {
        return false;
    }

    public void onStartRegister(List list)
    {
        io.rong.push.a_2.e(this, list);
    }

    public List onStartTokenReport(List list)
    {
        return io.rong.push.a_2.f(this, list);
    }

    public void onThirdPartyPushState(PushType pushType, String action, long resultCode)
    {
    }

    public void onTokenReceived(PushType pushType, String token)
    {
    }

    /**
     * The five- and six-argument overloads forward to a_2, but this four-argument one,
     * onThirdPartyPushState and onTokenReceived do nothing.
     */
    public void onTokenReportResult(PushType pushType, int result, PushType pushType1, String error)
    {
    }

    public void onTokenReportResult(PushType pushType, int result, PushType pushType1, String error, String legalApp)
    {
        io.rong.push.a_2.g(this, pushType, result, pushType1, error, legalApp);
    }

    public void onTokenReportResult(PushType pushType, int result, PushType pushType1, String error, String legalApp,
            Map accountsInfo)
    {
        io.rong.push.a_2.h(this, pushType, result, pushType1, error, legalApp, accountsInfo);
    }
}
