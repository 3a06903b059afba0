/*
 * Starts third-party account authorization for the hybrid "Third" bindPlatform call and replies
 * with ret "0" on success or "-1" on failure, sent as strings. The resumed flag, set in onResume
 * and cleared in onPause, is passed to ThirdPartyLogin through each callback's isActive.
 */
package plugin;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth2.ThirdPartyLogin;
import velrodor.hybrid.BasePlugin;

public class ThirdPlugin extends BasePlugin {

    /**
     * Starts false, so isActive reports false until the first onResume.
     */
    private boolean resumed = false;

    public ThirdPlugin() {
        super("Third");
    }

    @Override
    public boolean execute(String callbackId, String action, JSONObject args) throws JSONException {
        Log.d("ThirdPlugin", "callbackId : " + callbackId + " action: " + action);
        Log.d("ThirdPlugin", "args : " + args.toString());
        if (TextUtils.equals(action, "bindPlatform")) {
            // getString throws JSONException when platform is missing, and that exception
            // propagates out of execute.
            String platform = args.getString("platform");
            if ("1".equals(platform)) {
                ThirdPartyLogin.authorizeWeChat(context, new ThirdPartyLogin.AuthCallback() {
                    @Override
                    public void onResult(boolean result) {
                        // An empty callbackId means no reply is sent, and any exception thrown
                        // while building or sending the reply is swallowed.
                        if (!TextUtils.isEmpty(callbackId)) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("ret", result ? "0" : "-1");
                                callback(callbackId, object);
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public boolean isActive() {
                        return resumed;
                    }
                });
            } else if ("2".equals(platform)) {
                // Same reply handling as the "1" branch.
                ThirdPartyLogin.authorizeQq(context, new ThirdPartyLogin.AuthCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (!TextUtils.isEmpty(callbackId)) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("ret", result ? "0" : "-1");
                                callback(callbackId, object);
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public boolean isActive() {
                        return resumed;
                    }
                });
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
    }
}
