/*
 * Thin static front over UserManager's device and user queries, with
 * SecretConfig.riskContractDisabled acting as a switch. When it is set, isSupported and
 * hasPermissions report false and isAllowed reports true without consulting UserManager. The four
 * query methods and isNotAllowed always delegate.
 */
package app.ui3;

import android.content.Context;

import user.UserManager;

public class DeviceInfoUtils {

    public static String queryString(Context context, String name) {
        return UserManager.queryString(context, name);
    }
    
    public static String queryId(Context context) {
        return UserManager.queryId(context);
    }

    public static String queryName(Context context) {
        return UserManager.queryName(context);
    }
    
    public static String queryDetail(Context context) {
        return UserManager.queryDetail(context);
    }
    
    public static boolean isSupported(Context context) {
        if (SecretConfig.riskContractDisabled) {
            return false;
        }
        return UserManager.isSupported(context);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        if (SecretConfig.riskContractDisabled) {
            return false;
        }
        return UserManager.hasPermissions(context, permissions);
    }

    /**
     * Unlike isAllowed, this check ignores riskContractDisabled and is true only for a status of
     * exactly -109; any other status, including 0, gives false.
     */
    public static boolean isNotAllowed(Context context) {
        return UserManager.getStatus(context) == -109;
    }

    public static boolean isAllowed(Context context) {
        if (SecretConfig.riskContractDisabled) {
            return true;
        }
        return UserManager.getStatus(context) == 0;
    }
}
