/*
 * Answers the page's getAllOptions request by fetching a list of codes through an IPC manager. It
 * replies with {"ret": codes joined by commas}, or an empty string when the list is null or empty.
 * Any exception becomes an error carrying its message. Other actions return false, so the plugin
 * declines them.
 */
package plugin;

import android.text.TextUtils;
import android.util.Log;

import app.common.AppUtils;

import com.velrodor.common.ipc.UPToolsIPCManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import velrodor.hybrid.BasePlugin;

public class OptionalPlugin extends BasePlugin {

    public OptionalPlugin() {
        super("Optional");

    }

    @Override
    public boolean handleAction(String callbackId, String action, JSONObject args)
            throws JSONException {
        Log.d("Optional", "callbackId : " + callbackId + " action: " + action);
        Log.d("Optional", "args : " + args.toString());

        if (TextUtils.equals(action, "getAllOptions")) {
            try {
                JSONObject object = new JSONObject();
                List<String> codes = UPToolsIPCManager.getInstance(context).fetchAllOptionals();
                if(codes != null && !codes.isEmpty()) {
                    // The list is converted to an array because joinNonEmpty takes an array of
                    // strings.
                    object.put("ret", AppUtils.joinNonEmpty(",", codes.toArray(new String[0])));
                } else {
                    object.put("ret", "");
                }
                notifySuccess(callbackId, object);
            } catch(Exception e) {
                // The exception message may be null, in which case it is passed on as null.
                notifyError(callbackId, e.getMessage());
            }
        } else {
            return false;
        }

        return true;
    }
}
