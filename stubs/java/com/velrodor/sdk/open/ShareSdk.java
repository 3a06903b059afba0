/*
 * Stand-in for the open-platform SDK's third-party login and share (WeChat/QQ are not rebuilt): a login
 * and a share report failure with the platform; the client checks look the WeChat (1, 2) or QQ (0)
 * package up on the device.
 */
package com.velrodor.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.velrodor.sdk.open.model.ShareInfo;

public final class ShareSdk {
    /** Login result; errors carry the platform code. */
    public interface LoginCallback {
        void onSuccess(Object result);

        void onFailure(int err);

        void onCancel(int err);
    }

    private ShareSdk() {
    }

    public static void login(Activity activity, int source, LoginCallback callback) {
        if (callback != null) {
            callback.onFailure(source);
        }
    }

    public static boolean isAppInstalled(Context context, int platform) {
        return isInstalled(context, platform == 1 ? "com.tencent.mm" : "com.tencent.mobileqq");
    }

    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A share's outcome; callers override the names they use (onComplete or onSuccess). */
    public abstract static class Callback {
        public void onComplete(Object data) {
        }

        public void onSuccess(Object data) {
        }

        public void onError(int platform) {
        }

        public void onCancel(int platform) {
        }
    }

    public abstract static class ShareCallback extends Callback {
    }

    public abstract static class ShareListener {
        public void onSuccess(Object platform) {
        }

        public void onFailure(int platform) {
        }

        public void onCancel(int platform) {
        }
    }

    public static void share(Context context, int platform, ShareInfo info, Callback callback) {
        if (callback != null) {
            callback.onError(platform);
        }
    }

    public static void share(Context context, int platform, ShareInfo info, ShareListener listener) {
        if (listener != null) {
            listener.onFailure(platform);
        }
    }

    /** WeChat (1 friends, 2 moments) or QQ (0) is on the device. */
    public static boolean isPlatformInstalled(Context context, int platform) {
        return isInstalled(context, platform == 0 ? "com.tencent.mobileqq" : "com.tencent.mm");
    }

    /** Handled when the platform's app is there: the failure is then not for want of it. */
    public static boolean handleError(Context context, int platform) {
        return isPlatformInstalled(context, platform);
    }
}
