/*
 * Handles the reply to GroupApi.pushGroupContent from ChatMessageSender.sendMessage. On success it
 * stamps the returned message id and details into the content and sends it again through
 * FendaRenDataManager.sendMessage, with SyncResultListener reporting the outcome. On failure it
 * reports an error to the caller.
 */
package fendaren;

import android.content.Context;

import app.advisor.util.AdvisorMessageUtil;
import app.chat.util.AppUtils;
import app.chat.util.MessageHelper;
import app.group.GroupApi;
import app.live2.GroupMessage;
import app.message4.BaseMessage;
import app.message4.ChatCardContent;

import com.velrodor.taf.protocol.NTG.GroupMsg;

class SendSyncCallback implements GroupApi.Callback {
    final BaseMessage message;
    final String tgUpName;
    final Context context;
    final int type;
    final String toUser;
    final String groupId;
    /**
     * isAllowed is true when sendMessage computed status 1, and type holds the chatMsfType, not
     * the GroupMsg type.
     */
    final boolean isAllowed;
    final boolean isPush;
    final FendaRenDataManager.ResultCallback callback;
    final GroupMsg msg;

    SendSyncCallback(BaseMessage message, String tgUpName, Context context, int type, String toUser, String groupId, boolean isAllowed, boolean isPush, FendaRenDataManager.ResultCallback callback, GroupMsg msg) {
        this.message = message;
        this.tgUpName = tgUpName;
        this.context = context;
        this.type = type;
        this.toUser = toUser;
        this.groupId = groupId;
        this.isAllowed = isAllowed;
        this.isPush = isPush;
        this.callback = callback;
        this.msg = msg;
    }

    @Override
    public void onResult(GroupApi.Result2 response) {
        GroupMessage result = null;
        if (response.isSuccess()) {
            result = response.getPushResult();
        }
        if (result != null) {
            // msgId is preferred when it is positive, otherwise id is used. The same value is kept
            // by SyncResultListener so it can mark the send as failed later.
            long msgId = result.msgId > 0 ? result.msgId : result.id;
            message.content = AdvisorMessageUtil.withMsgId(message.content, msgId);
            message.content = AdvisorMessageUtil.withRiskTipContent(message.content, result.riskTipContent);
            message.content = AdvisorMessageUtil.withAdvisorId(message.content, tgUpName);
            String summary = null;
            // Only ChatCardContent gets a summary, built from the account display name; other
            // content is synced with a null summary.
            if (message instanceof ChatCardContent) {
                summary = MessageHelper.getMessageSummary(AppUtils.getAccountDisplayName(context), message);
            }
            FendaRenDataManager.sendMessage(context, type, toUser, message, summary, MessageHelper.toJsonString(groupId), isAllowed, isPush, new SyncResultListener(this, msgId));
        } else {
            // A failed push and a success without a push result both end here, with only an error
            // message set.
            if (callback != null) {
                FendaRenDataManager.Result2 errorResult = new FendaRenDataManager.Result2();
                errorResult.setErrorMsg("同步消息失败");
                callback.onResult(errorResult);
            }
        }
    }
}
