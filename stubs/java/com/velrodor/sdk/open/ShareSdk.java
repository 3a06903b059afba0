/*
 * Stand-in for the open-platform SDK's third-party login (sign-in through WeChat/QQ is not rebuilt): a
 * login reports failure; the client checks look the WeChat (1) or QQ (0) package up on the device.
 */
package com.velrodor.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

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
}
