package com.velrodor.common.upgrade;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * A check for a newer version asked from a screen (settings): it hands on to the upgrade servant
 * (app.upgrade.UpgradeChecker) and tells the listener, unless cancelled. The upgrade prompt screen
 * registers itself while it is up, so a check meanwhile opens no second prompt.
 */
public class UpgradeManager {

    public interface UpgradeListener {
        void onUpgrade(UpgradeInfo info);

        void onNoNewVersion();

        void onFailure();
    }

    public static class UpgradeInfo {
        public String url;
        public String title;
        public String versionName;
        public String description;
        public boolean forced;
    }

    private static WeakReference<Activity> sPrompt;

    private final Context mContext;
    private UpgradeListener mListener;

    public UpgradeManager(Context context, UpgradeListener listener) {
        mContext = context;
        mListener = listener;
    }

    public static void register(Activity prompt) {
        sPrompt = new WeakReference<>(prompt);
    }

    public static void unregister(Activity prompt) {
        if (sPrompt != null && sPrompt.get() == prompt) {
            sPrompt = null;
        }
    }

    private static boolean isPromptShowing() {
        Activity prompt = sPrompt != null ? sPrompt.get() : null;
        return prompt != null && !prompt.isFinishing();
    }

    public void check() {
        app.upgrade.UpgradeChecker.checkUpgrade(mContext, new app.upgrade.UpgradeChecker.UpgradeCallback() {
            @Override
            public void onUpgradeResult(app.upgrade.UpgradeChecker.UpgradeResult result) {
                UpgradeListener listener = mListener;
                if (listener == null) {
                    return;
                }
                if (!result.isSuccess()) {
                    listener.onFailure();
                } else if (!result.isAvailable()) {
                    listener.onNoNewVersion();
                } else if (!isPromptShowing()) {
                    UpgradeInfo info = new UpgradeInfo();
                    info.url = result.getDownloadUrl();
                    info.title = result.getTitle();
                    info.versionName = result.getVersionName();
                    info.description = result.getContent();
                    info.forced = result.isForceUpdate();
                    listener.onUpgrade(info);
                }
            }
        });
    }

    /** The result of a running check is dropped. */
    public void cancel() {
        mListener = null;
    }
}
