/*
 * Connects the hybrid page's "Advisor" actions to two settings: chat reminders and message text
 * size. For messageReminderSettings of type 1, "get" asks the advisor IPC manager for the target's
 * push level and replies asynchronously with disturbStatus. If that request fails, it falls back
 * to the local flag in MessageHelper. "set" writes both the local flag and the remote level.
 * messageTextSizeSettings reads or writes one config key. execute returns true for every action,
 * known or not.
 */
package plugin;

import android.text.TextUtils;
import android.util.Log;

import com.velrodor.sdk.advisor.ipc.AdvisorToolsIPCManager;

import user.UserManager;
import fendaren.FendaRenDataManager;
import app.configdb.ConfigStore;
import velrodor.hybrid.BasePlugin;
import push.message.MessageHelper;
import account.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvisorPlugin extends BasePlugin {
    public AdvisorPlugin() {
        super("Advisor");
    }

    @Override
    public boolean execute(final String callbackId, String action, JSONObject args) throws JSONException {
        Log.d("AdvisorPlugin", "callbackId : " + callbackId + " action: " + action);
        Log.d("AdvisorPlugin", "args : " + args.toString());
        if (TextUtils.equals(action, "messageReminderSettings")) {
            // getString and getInt throw JSONException when a key is missing, and the exception
            // leaves execute before any reply is sent.
            String method = args.getString("method");
            int type = args.getInt("type");
            final String targetId = args.getString("targetId");
            // Only type 1 is handled, and only with a non-empty callbackId, so even "set", which
            // never replies, is skipped when callbackId is empty.
            if (!TextUtils.isEmpty(callbackId) && type == 1) {
                if (TextUtils.equals(method, "get")) {
                    // The reply is sent from this callback, after execute has already returned
                    // true.
                    AdvisorToolsIPCManager.getInstance(context).getChatPushLevel(type, targetId, new FendaRenDataManager.ResultCallback() {
                        @Override
                        public void onResult(FendaRenDataManager.Result2 resultInfo) {
                            boolean isDisturb;
                            if (resultInfo.isSuccess()) {
                                // A remote level of 0 counts as do-not-disturb and any other level
                                // as reminders on, which matches the 0 or 5 that "set" writes.
                                isDisturb = resultInfo.getNotificationLevel() == 0;
                            } else {
                                // Fall back to the locally stored reminder setting
                                isDisturb = !MessageHelper.isNotifyEnabled(context, currentUserId(), 10000, targetId);
                            }
                            try {
                                JSONObject ret = new JSONObject();
                                ret.put("disturbStatus", isDisturb);
                                // If building or sending the reply throws, the exception is
                                // swallowed and the page gets no callback.
                                sendSuccess(callbackId, ret);
                            } catch (Exception ignored) {
                            }
                        }
                    });
                } else if (TextUtils.equals(method, "set")) {
                    boolean isDisturb = args.getBoolean("disturbStatus");
                    // The local flag is stored inverted, so disturb=true disables notify. It uses
                    // the same ids that the "get" fallback reads.
                    MessageHelper.setNotifyEnabled(context, currentUserId(), 10000, targetId, !isDisturb);
                    // Example: disturbStatus true gives level 0, which a later "get" reads back as
                    // disturbStatus true.
                    int level = isDisturb ? 0 : 5;
                    // The null callback means the remote outcome is never observed, and the page
                    // gets no reply for "set".
                    AdvisorToolsIPCManager.getInstance(context).setChatPushLevel(type, targetId, level, null);
                }
            }
        } else if (TextUtils.equals(action, "messageTextSizeSettings")) {
            String method = args.getString("method");
            if (!TextUtils.isEmpty(callbackId)) {
                try {
                    if (TextUtils.equals(method, "get")) {
                        JSONObject response = new JSONObject();
                        // Returns "normal" until something has been stored under this key.
                        response.put("textSize", ConfigStore.getConfig(context, "mAdvisorTextSize", "normal"));
                        sendSuccess(callbackId, response);
                    } else if (TextUtils.equals(method, "set")) {
                        String textSize = args.getString("textSize");
                        // The value is stored as given, with no check, and "get" returns it
                        // verbatim.
                        ConfigStore.putConfig(context, "mAdvisorTextSize", textSize);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return true;
    }

    /**
     * Falls back to an empty id when there is no current user, so the local reminder flag is then
     * keyed by that empty id.
     */
    private String currentUserId() {
        UserInfo user = UserManager.getCurrentUser(context);
        return user != null ? user.uid : "";
    }
}
