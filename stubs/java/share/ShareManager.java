// Plain stand-in for the social share SDK (WeChat/QQ share through the vendor's SDK, not served by any
// registry). The clients are looked up on the device; a share starts and then reports an error, as no
// share SDK is there to hand the content to.
package share;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ShareManager {
    /** Share result callback; the int is the channel the share went to. */
    public interface ShareListener {
        void onStart(int channel);

        void onComplete(int channel);

        void onError(int channel);

        void onCancel(int channel);
    }

    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";

    private ShareManager() {
    }

    public static void share(Context context, int channel, ShareContent content, ShareListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(channel);
        listener.onError(channel);
    }

    private static boolean installed(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        return installed(context, WECHAT);
    }

    public static boolean isWechatInstalled(Context context) {
        return isWeChatInstalled(context);
    }

    public static boolean isQqInstalled(Context context) {
        return installed(context, QQ);
    }

    public static boolean isQQInstalled(Context context) {
        return isQqInstalled(context);
    }

    public static boolean isAppInstalled(Context context) {
        return isWeChatInstalled(context);
    }
}
