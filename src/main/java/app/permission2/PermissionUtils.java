/*
 * Routes permission, status, preference and id queries to UserManager. When ServiceHub.isEnabled()
 * is true, the two permission checks skip UserManager: checkPermissions answers false and
 * isPermissionGranted answers true.
 */
package app.permission2;

import android.content.Context;

import app.device.ServiceHub;

import user.UserManager;

public class PermissionUtils {
    public static String getPrefString(Context context, String type) {
        return UserManager.queryString(context, type);
    }

    public static boolean checkPermissions(Context context, String[] permissions) {
        if (ServiceHub.isEnabled()) {
            return false;
        }
        return UserManager.hasPermissions(context, permissions);
    }

    public static boolean isPermissionDenied(Context context) {
        // Denied only for the exact status -109; any other status, including 0, counts as not
        // denied.
        return UserManager.getStatus(context) == -109;
    }

    public static boolean isPermissionGranted(Context context) {
        if (ServiceHub.isEnabled()) {
            return true;
        }
        return UserManager.getStatus(context) == 0;
    }

    public static String getDeviceId(Context context) {
        return UserManager.queryId(context);
    }
}
