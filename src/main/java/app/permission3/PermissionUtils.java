/*
 * Static helpers that map integer group codes to short names, error ids and permission ids, and
 * answer yes/no checks by passing ids to AppPackages.isAllInstalled. Each check walks its id list
 * in order and returns true on the first id that passes, or false when none does.
 * hasPushPermission builds its list at run time from the channel's filter groups through
 * toErrorCode, and hasPermissionFromCodes maps the primary codes through toPermissionId. isStale
 * compares an int date key with the key for the server time 30 days back. The class keeps no
 * state.
 */
package app.permission3;

import android.content.Context;

import config.ChannelHelper;
import app.common.AppPackages;
import app.common.AppUtils;
import app.config.AppConfig2;
import app.tradedate.TradeDateManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static String getPermissionName(int groupId) {
        // Any groupId without a case, for example 5, returns the empty string. Every code in the
        // three code arrays below has a case.
        String result = "";
        switch (groupId) {
            case 17:
                result = "hx";
                break;
            case 16:
                result = "lb";
                break;
            case 18:
                result = "llt";
                break;
            case 24:
                result = "lxc";
                break;
            case 10:
                result = "cddp";
                break;
            case 1:
                result = "ztkb";
                break;
            case 0:
                result = "zt";
                break;
            case 7:
                result = "fb";
                break;
            case 11:
                result = "jdcx";
                break;
            case 13:
                result = "drc";
                break;
            case 14:
                result = "dmc";
                break;
        }
        return result;
    }

    public static int[] getPrimaryCodes() {
        // Each call builds a new array, so a caller may change it without affecting later calls.
        return new int[]{17, 16, 18, 24};
    }

    public static int[] getSecondaryCodes() {
        return new int[]{10, 1, 0, 7, 11, 13, 14};
    }

    public static int[] getTertiaryCodes() {
        // Holds the same seven codes as getSecondaryCodes, with 1 and 10 in swapped order.
        return new int[]{1, 10, 0, 7, 11, 13, 14};
    }

    public static boolean hasPermissionFromCodes(Context context) {
        int[] codes = getPrimaryCodes();
        int length = codes.length;
        for (int i = 0; i < length; i++) {
            // Each code is turned into an id first, for example 17 gives 1001 and 24 gives 1011,
            // and the loop stops at the first id that passes.
            if (AppPackages.isAllInstalled(context, toPermissionId(codes[i]))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasPushPermission(Context context) {
        List<Integer> groups = new ArrayList<>();
        // A null list or null entries are skipped. Group ids that toErrorCode maps to 0 are left
        // out, while 50005, for example, adds 1103.
        List<AppConfig2.FilterGroup> filterGroups = ChannelHelper.getFilterGroups(context);
        if (filterGroups != null) {
            for (AppConfig2.FilterGroup filterGroup : filterGroups) {
                if (filterGroup != null) {
                    int errorCode = toErrorCode(filterGroup.groupId);
                    if (errorCode != 0) {
                        groups.add(errorCode);
                    }
                }
            }
        }
        // These two ids are added even when there are no filter groups, and they are checked after
        // the channel-derived ids.
        groups.add(1100);
        groups.add(34);
        for (int id : groups) {
            if (AppPackages.isAllInstalled(context, id)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasLocationPermission(Context context) {
        // Checked in this order; the first id that passes returns true.
        final int[] groups = {20, 11, 25, 33,
                1000, 1001, 1002, 1003,
                1004, 1005, 1006, 1007,
                1008, 1009, 1010, 1011};
        for (int id : groups) {
            if (AppPackages.isAllInstalled(context, id)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasContactPermission(Context context) {
        final int[] groups = {13, 37, 15};
        for (int id : groups) {
            if (AppPackages.isAllInstalled(context, id)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasStoragePermission(Context context) {
        final int[] groups = {32, 8, 6, 34};
        for (int id : groups) {
            if (AppPackages.isAllInstalled(context, id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The three rights that open the topic tab (the same three that show the home topic section),
     * each asked on its own.
     */
    public static boolean isPremiumUser(Context context) {
        return AppPackages.isAllInstalled(context, 13);
    }

    public static boolean isAdvancedUser(Context context) {
        return AppPackages.isAllInstalled(context, 15);
    }

    public static boolean isSeniorUser(Context context) {
        return AppPackages.isAllInstalled(context, 33);
    }

    public static boolean isStale(Context context, int date) {
        // 30 days before the server time
        final long millis = TradeDateManager.getServerTimeMillis(context) - 2592000000L;
        // Stale only when strictly earlier than that day's key, so a date equal to the key of 30
        // days back is not stale.
        return date < AppUtils.timeMillisToDateKey(millis);
    }

    public static int toErrorCode(int group) {
        switch (group) {
            case 50005:
                return 1103;
            case 50006:
                return 1104;
            case 50007:
                return 1105;
            case 50008:
                return 1107;
            case 1146:
                return 1102;
            case 1159:
                return 1106;
            case 1196:
                return 1108;
            default:
                // 0 means the group has no mapped id, and hasPushPermission drops it.
                return 0;
        }
    }

    public static int toPermissionId(int code) {
        switch (code) {
            case 10:
                return 1000;
            case 17:
                return 1001;
            case 0:
                return 1002;
            case 1:
                return 1003;
            case 15:
                return 1004;
            case 7:
                return 1005;
            case 11:
                return 1006;
            case 16:
                return 1007;
            case 18:
                return 1008;
            case 14:
                return 1010;
            case 13:
                return 1009;
            case 24:
                return 1011;
            default:
                // Any code without a case still yields an id, 19, so a caller always gets a number
                // to check.
                return 19;
        }
    }
}
