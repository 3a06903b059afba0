/*
 * Answers bridge calls from the web layer about the host app: its version name, package name and
 * label, whether two fixed external packages are installed, and whether the runtime permissions
 * named by short keys are granted. execute matches the action string and sends each answer as
 * {"ret": ...} in a success callback. Availability and permission answers use 0 for yes and -1 for
 * no. The helpers are static and read only the Context passed in, so nothing is kept between
 * calls.
 */
package hybrid.plugins;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velrodor.hybrid.BasePlugin;
import androidx.core.content.ContextCompat;

/**
 * App模块，支持以下功能：
 * <ul>
 * <li>获取应用版本</li>
 * <li>获取应用包名</li>
 * <li>获取应用名称</li>
 * <li>微信、QQ是否可用（有安装）</li>
 * <li>获取权限是否允许</li>
 * </ul>
 */
public class AppPlugin extends BasePlugin {
    public AppPlugin() {
        super("App");
    }

    @Override public void start() {
        super.start();
    }

    /**
     * Returns false only for an unrecognised action, so the caller can treat the call as
     * unhandled. Every recognised action reports through callbackSuccess and never callbackError,
     * even when a lookup fails. args must be non-null because it is logged before dispatch.
     */
    @Override public boolean execute(String callbackId, String action, JSONObject args) throws JSONException {
        Log.d("App", "callbackId : " + callbackId + " action: " + action);
        Log.d("App", "args : " + args.toString());
        if (TextUtils.equals(action, "getVersion")) {
            JSONObject json = new JSONObject();
            json.put("ret", getAppVersion(context));
            callbackSuccess(callbackId, json);
        } else if (TextUtils.equals(action, "getPackageID")) {
            JSONObject json = new JSONObject();
            json.put("ret", context.getPackageName());
            callbackSuccess(callbackId, json);
        } else if (TextUtils.equals(action, "getName")) {
            JSONObject json = new JSONObject();
            json.put("ret", getAppName(context));
            callbackSuccess(callbackId, json);
        } else if (TextUtils.equals(action, "isWeixinAvailable")) {
            JSONObject json = new JSONObject();
            json.put("ret", isWeixinInstalled(context) ? 0 : -1);
            callbackSuccess(callbackId, json);
        } else if (TextUtils.equals(action, "isQQAvailable")) {
            JSONObject json = new JSONObject();
            json.put("ret", isQQInstalled(context) ? 0 : -1);
            callbackSuccess(callbackId, json);
        } else if (TextUtils.equals(action, "isPermissionGranted")) {
            JSONObject json = new JSONObject();
            json.put("ret", hasRequiredPermissions(context, args) ? 0 : -1);
            callbackSuccess(callbackId, json);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Looks up this app's own package, so a NameNotFoundException is not expected. If one occurs,
     * the trace is printed and the empty string is returned.
     */
    private static String getAppVersion(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String version = packageInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // The label comes back as a CharSequence and is cast to String before it goes into
            // "ret"; a lookup failure falls through to the empty-string return.
            String name = (String) packageManager.getApplicationLabel(applicationInfo);
            return name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断微信是否安装
     *
     * @return true 为安装，反之未安装
     */
    private static boolean isWeixinInstalled(Context context) {
        // Presence is tested by asking for package info with no flags. Success means installed,
        // and any exception, not only NameNotFoundException, is read as not installed.
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 判断QQ是否安装
     *
     * @return true 为安装，反之未安装
     */
    private static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (Exception e) {
            // The second package is tried only when the first lookup throws, so the result is true
            // if either package exists and false only when both lookups fail.
            try {
                context.getPackageManager().getPackageInfo("com.tencent.tim", 0);
            } catch (Exception e1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads a "permissions" array of short keys from args and answers true only when every
     * platform permission behind the recognised keys is granted.
     */
    private static boolean hasRequiredPermissions(Context context, JSONObject args) {
        // Before API 23, permissions are granted at install time, so every request is answered
        // true without checking.
        if (Build.VERSION.SDK_INT < 23) { return true; }
        /**
         * 支持内容
         * <ul>
         * <li>storage：存储权限</li>
         * <li>camera：相机权限</li>
         * <li>location：定位权限</li>
         * <li>micro：麦克风</li>
         * </ul>
         */
        JSONArray permissionArray = args.optJSONArray("permissions");
        // A set, so keys that expand to the same permission, such as "storage" given twice, are
        // checked only once.
        Set<String> permissions = new HashSet<String>();
        if (permissionArray != null && permissionArray.length() > 0) {
            for (int i = 0; i < permissionArray.length(); i++) {
                // Unrecognised keys are ignored: ["camera","foo"] checks only CAMERA, while
                // "location" adds both coarse and fine location.
                String permissionTmp = permissionArray.optString(i);
                if ("storage".equals(permissionTmp)) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if ("camera".equals(permissionTmp)) {
                    permissions.add(Manifest.permission.CAMERA);
                } else if ("location".equals(permissionTmp)) {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                } else if ("micro".equals(permissionTmp)) {
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }
            }
            // A missing or empty array, or one with no recognised key, counts as granted, so
            // ["foo"] yields true and the caller gets 0.
            if (permissions.isEmpty()) { return true; }
            for (String permission : permissions) {
                // Stops at the first permission not granted. For ["storage"] with read granted and
                // write denied, the answer is false and the callback carries -1.
                if (!TextUtils.isEmpty(permission) && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
