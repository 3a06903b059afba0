/*
 * Returns device identity values from DeviceInfo for the actions getXUA, getGUID and getToken,
 * each wrapped as {"ret": value} in a success callback; any other action returns false.
 */
package hybrid.plugins;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import velrodor.hybrid.BasePlugin;
import app.taf.DeviceInfo;

/**
 * 提供TAF相关的设备信息
 * <ul>
 * <li>获取XUA信息</li>
 * <li>获取GUID</li>
 * <li>获取deviceToken</li>
 * </ul>
 */
public class TafPlugin extends BasePlugin {
    public TafPlugin() {
        super("TAF");
    }

    @Override public boolean execute(String callbackId, String action, JSONObject args) throws JSONException {
        // Each call reads DeviceInfo afresh with the plugin's context, and nothing is cached here.
        if (TextUtils.equals(action, "getXUA")) {
            JSONObject json = new JSONObject();
            json.put("ret", DeviceInfo.getXua(context));
            callbackSuccess(callbackId, json);
        } else if (TextUtils.equals(action, "getGUID")) {
            JSONObject json = new JSONObject();
            json.put("ret", DeviceInfo.getGuid(context));
            callbackSuccess(callbackId, json);
        } else if (TextUtils.equals(action, "getToken")) {
            JSONObject json = new JSONObject();
            json.put("ret", DeviceInfo.getToken(context));
            callbackSuccess(callbackId, json);
        } else {
            return false;
        }
        return true;
    }
}
