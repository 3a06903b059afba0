/*
 * Keeps string key/value pairs for the web layer in a SharedPreferences file opened in start,
 * which must run before execute. "set" stores every pair in args, "get" and "delete" act on the
 * key given under "key", and each reply has the form {"ret": ...}.
 */
package hybrid.plugins;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import velrodor.hybrid.BasePlugin;

/**
 * 提供键值存储能力的插件，支持以下功能:
 * <ul>
 * <li>存储字符串</li>
 * <li>获取存储字符串</li>
 * <li>删除存储字符串</li>
 * </ul>
 */
public class StoragePlugin extends BasePlugin {
    SharedPreferences prefs;

    public StoragePlugin() {
        super("Storage");
    }

    @Override public void start() {
        super.start();
        prefs = context.getSharedPreferences("com.velrodor.sdk.hybrid", 0);
    }

    @Override public boolean execute(String callbackId, String action, JSONObject args) throws JSONException {
        Log.d("Storage", "callbackId : " + callbackId + " action: " + action);
        Log.d("Storage", "args : " + args.toString());
        if (TextUtils.equals(action, "set")) {
            // Each top-level member of args is a pair to store, committed one at a time, and pairs
            // with an empty key or value are skipped. For example, {"a":"1","b":""} stores only a
            // and replies 0, while {} replies -1.
            Iterator<String> ite = args.keys();
            int ret = -1;
            while (ite.hasNext()) {
                String key = ite.next();
                String value = args.getString(key);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                prefs.edit().putString(key, value).commit();
                ret = 0;
            }
            JSONObject json = new JSONObject();
            json.put("ret", ret);
            callbackSuccess(callbackId, json);
        } else if (TextUtils.equals(action, "get")) {
            String key = null;
            if (args.has("key")) {
                key = args.getString("key");
            }
            String value = "";
            // A missing or empty key, or a key never stored, yields the empty string.
            if (!TextUtils.isEmpty(key)) {
                value = prefs.getString(key, "");
            }
            JSONObject json = new JSONObject();
            json.put("ret", value);
            callbackSuccess(callbackId, json);
        } else if (TextUtils.equals(action, "delete")) {
            // getString throws JSONException when "key" is absent, and the exception leaves
            // execute before any callback is sent. Otherwise the reply is 0 whether or not the key
            // existed.
            String key = args.getString("key");
            prefs.edit().remove(key).commit();
            JSONObject json = new JSONObject();
            json.put("ret", 0);
            callbackSuccess(callbackId, json);
        } else {
            return false;
        }
        return true;
    }
}
