/*
 * Relays the sync outcome to the original sender's callback first. When the sync failed, it then
 * marks the group message as failed using the stored msgId and the GroupMsg type.
 */
package fendaren;

import android.content.Context;

import app.chat.util.AppUtils;
import app.group.GroupApi;

class SyncResultListener implements FendaRenDataManager.ResultCallback {
    final SendSyncCallback owner;
    final long msgId;

    SyncResultListener(SendSyncCallback owner, long msgId) {
        this.owner = owner;
        this.msgId = msgId;
    }

    @Override
    public void onResult(FendaRenDataManager.Result2 response) {
        if (owner.callback != null) {
            owner.callback.onResult(response);
        }
        if (!response.isSuccess()) {
            GroupApi.markRongSendFailed(owner.context, owner.groupId, msgId, AppUtils.getCurrentUserId(owner.context), owner.msg.type, null);
        }
    }
}
