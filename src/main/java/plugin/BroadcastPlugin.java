/*
 * Handles "riskEvalChange" by sending a broadcast limited to this app's package, then replies
 * {"ret":1} when a callback id is given. Every other action is ignored and still returns true.
 */
package plugin;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import velrodor.hybrid.BasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastPlugin extends BasePlugin {
    /**
     * Receivers of the broadcast must filter on this action string.
     */
    public static String riskEvalChangeAction = "com.velrodor.common.ACTION_RISK_EVAL_CHANGED";
    public BroadcastPlugin() {
        super("Broadcast");
    }

    @Override
    public boolean execute(final String callbackId, String action, JSONObject args) throws JSONException {
        Log.d("Broadcast", "callbackId : " + callbackId + " action: " + action);
        Log.d("Broadcast", "args : " + args.toString());
        if (TextUtils.equals(action, "riskEvalChange")) {
            Intent intent = new Intent(riskEvalChangeAction);
            // setPackage restricts delivery to components in this app's own package.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            if (!TextUtils.isEmpty(callbackId)) {
                try {
                    JSONObject response = new JSONObject();
                    // ret 1 only confirms that the broadcast was sent, not that any receiver
                    // handled it.
                    response.put("ret", 1);
                    sendSuccess(callbackId, response);
                } catch (Exception ignored) {
                }
            }
        }
        return true;
    }
}
