/*
 * Looks up a channel's feature through ShareInfoStore and derives values from it: a title, the
 * package ids in feature.rightIds, the highest version among those packages, whether any is
 * installed or running, and a channel string resolved through a fallback chain. Methods that take
 * a channel call getPackages and pass its array to the array-based methods, so each call looks the
 * feature up again. The class holds no state. When a channel lists no packages, the installed
 * checks answer true and the running check answers false.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;

import app.config.AppConfig2;
import app.ui3.UrlConstants;
import config.ChannelHelper;
import share.ShareInfoStore;
import user.UserManager;
import up.config.ConfigManager;

public class AppPackages {

    /**
     * An empty feature name becomes null, so a channel with no feature and one with a blank name
     * look the same to callers.
     */
    public static String getTitle(Context context, int channel) {
        AppConfig2.Feature feature = ShareInfoStore.getFeature(context, channel);
        if (feature != null && !TextUtils.isEmpty(feature.name)) {
            return feature.name;
        }
        return null;
    }

    /**
     * Returns 0 when the channel lists no packages; otherwise returns the highest version among
     * them.
     */
    public static int getMaxVersion(Context context, int channel) {
        String[] packages = getPackages(context, channel);
        if (packages != null && packages.length > 0) {
            return getMaxVersionCode(context, packages);
        }
        return 0;
    }

    public static int getMaxVersionCode(Context ctx, String[] packages) {
        if (packages != null && packages.length > 0) {
            // Starting at 0 keeps the result at or above 0. For codes 120 and 95 the result is
            // 120; for codes that are all negative it is 0.
            int versionCode = 0;
            for (String pkg : packages) {
                versionCode = Math.max(versionCode, UserManager.getVersionCode(ctx, pkg));
            }
            return versionCode;
        }
        return 0;
    }

    public static String[] getPackages(Context context, int channel) {
        AppConfig2.Feature feature = ShareInfoStore.getFeature(context, channel);
        // Returns the feature's own array reference, not a copy. An empty array becomes null, so
        // callers only need a null test.
        if (feature != null && feature.rightIds != null && feature.rightIds.length > 0) {
            return feature.rightIds;
        }
        return null;
    }

    /**
     * Fallback order: the feature name, then ChannelHelper's channel for the listed packages, then
     * the caller's default, then the ConfigManager notice, then UrlConstants.vipTransferUrl.
     * Example: if the name and the helper result are empty and the default is "x", the result is
     * "x".
     */
    public static String getChannelOrDefault(Context context, int channel, String defaultUrl) {
        String url = getTitle(context, channel);
        if (TextUtils.isEmpty(url)) {
            // getPackages returns null when the channel lists no packages, and that null is passed
            // to ChannelHelper as is.
            url = ChannelHelper.getChannel(context, getPackages(context, channel));
        }
        if (!TextUtils.isEmpty(url)) {
            defaultUrl = url;
        }
        if (TextUtils.isEmpty(defaultUrl)) {
            defaultUrl = ConfigManager.getInstance(context).getNotice();
        }
        return TextUtils.isEmpty(defaultUrl) ? UrlConstants.vipTransferUrl : defaultUrl;
    }

    /**
     * Uses the same chain as getChannelOrDefault but skips the feature-name step and takes the
     * package array directly.
     */
    public static String getChannelFromPackages(Context context, String[] packages, String defaultUrl) {
        String url = ChannelHelper.getChannel(context, packages);
        if (!TextUtils.isEmpty(url)) {
            defaultUrl = url;
        }
        if (TextUtils.isEmpty(defaultUrl)) {
            defaultUrl = ConfigManager.getInstance(context).getNotice();
        }
        return TextUtils.isEmpty(defaultUrl) ? UrlConstants.vipTransferUrl : defaultUrl;
    }

    /**
     * Delegates to isAnyInstalled. The result is true when at least one listed package is
     * installed, and also true when the channel lists none.
     */
    public static boolean isAllInstalled(Context context, int channel) {
        String[] packages = getPackages(context, channel);
        if (packages != null && packages.length > 0) {
            return isAnyInstalled(context, packages);
        }
        return true;
    }

    public static boolean isAnyInstalled(Context context, String[] packages) {
        // A null or empty array counts as satisfied and returns true. Otherwise the loop stops at
        // the first installed package.
        if (packages != null && packages.length != 0) {
            for (String pkg : packages) {
                if (UserManager.isInstalled(context, pkg)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public static boolean isAnyRunning(Context context, int channel) {
        String[] packages = getPackages(context, channel);
        if (packages != null && packages.length > 0) {
            return isAnyPackageRunning(context, packages);
        }
        // Unlike the installed checks, a channel with no packages answers false here.
        return false;
    }

    public static boolean isAnyPackageRunning(Context context, String[] packages) {
        if (packages != null && packages.length > 0) {
            for (String pkg : packages) {
                if (UserManager.isRunning(context, pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the channel lists packages and one of them is held; false when it lists none.
     */
    public static boolean hasPackage(Context context, int channel) {
        String[] packages = getPackages(context, channel);
        // The null test is what makes an unlisted channel false, because isAnyInstalled on its own
        // returns true for null.
        return packages != null && isAnyInstalled(context, packages);
    }

    /**
     * Expiry of a held package is known only to the user centre, which this build has not: none
     * counts as expired.
     */
    public static boolean hasExpiredPackage(Context context, int channel) {
        return false;
    }
}
