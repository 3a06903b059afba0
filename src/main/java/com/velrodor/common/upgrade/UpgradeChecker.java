/*
 * check hands the request to app.upgrade.UpgradeChecker and turns its result into exactly one
 * listener call: failure, no new version, or an UpgradeInfo copied from the result.
 * isVersionInstalled stands apart from this and compares the installed version code with a given
 * one.
 */
package com.velrodor.common.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Asks the upgrade servant (through app.upgrade.UpgradeChecker) for a newer version and tells the
 * listener what it answered, on the main thread.
 */
public class UpgradeChecker {

    public interface Listener {
        void onUpgrade(UpgradeInfo info);

        void onNoNewVersion();

        void onFailure();
    }

    /**
     * Filled only when a newer version is offered; desc takes the result's content and extra takes
     * its version name.
     */
    public static class UpgradeInfo {
        public boolean forced;
        public long versionCode;
        public String url;
        public String title;
        public String desc;
        public String extra;
    }

    private final Context mContext;
    private final Listener mListener;

    public UpgradeChecker(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    public void check() {
        app.upgrade.UpgradeChecker.checkUpgrade(mContext, new app.upgrade.UpgradeChecker.UpgradeCallback() {
            @Override
            public void onUpgradeResult(app.upgrade.UpgradeChecker.UpgradeResult result) {
                // Success is checked before availability, so a failed check never reports that
                // there is no new version.
                if (!result.isSuccess()) {
                    mListener.onFailure();
                } else if (!result.isAvailable()) {
                    mListener.onNoNewVersion();
                } else {
                    UpgradeInfo info = new UpgradeInfo();
                    info.forced = result.isForceUpdate();
                    info.versionCode = result.getVersionCode();
                    info.url = result.getDownloadUrl();
                    info.title = result.getTitle();
                    info.desc = result.getContent();
                    info.extra = result.getVersionName();
                    mListener.onUpgrade(info);
                }
            }
        });
    }

    /** The installed app is already at versionCode or newer. */
    public static boolean isVersionInstalled(Context context, long versionCode) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The installed versionCode is widened to long for the comparison, so 100 against 100
            // counts as installed.
            return info.versionCode >= versionCode;
        } catch (Exception e) {
            // Any failure to read the package info, such as a missing package, counts as not
            // installed.
            return false;
        }
    }
}
