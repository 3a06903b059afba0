// Plain stand-in for the social share SDK (WeChat/QQ share through the vendor's SDK, not served by any
// registry). The clients are looked up on the device; a share starts and then reports an error, as no
// share SDK is there to hand the content to. It also stands in for the pay SDK (WeChat/Alipay pay, not
// served either): a pay always answers unpaid, with the broadcast the web pages wait for. It stands in
// for the third-party sign-in SDK's entry as well: a sign-in starts and goes to app.auth.AuthService, which signs
// nobody in without the QQ/WeChat SDKs (their stand-ins refuse).
package share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class ShareManager {
    /** Share result callback; the int is the channel the share went to. */
    public interface ShareListener {
        default void onStart(int channel) {
        }

        void onComplete(int channel);

        void onError(int channel);

        default void onCancel(int channel) {
        }
    }

    /** Third-party sign-in callback; the int is the platform (0 QQ, 1 WeChat). */
    public interface AuthCallback {
        default void onStart(int platform) {
        }

        void onSuccess(int platform, auth.AuthResult result);

        void onError(int platform);

        default void onCancel(int platform) {
        }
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

    /** True when the sign-in client of the platform (0 QQ, 1 WeChat) is on the device. */
    public static boolean isAppInstalled(Context context, int platform) {
        return platform == 0 ? isQqInstalled(context) : isWeChatInstalled(context);
    }

    /**
     * The sign-in starts and is handed to the app's sign-in service (app.auth.AuthService), which asks the QQ or
     * WeChat client and reports back on the main thread; with no client (or no SDK to reach it) that is an error.
     */
    public static void authorize(Context context, int platform, AuthCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onStart(platform);
        app.auth.AuthService.getInstance(context).startAuth(platform, callback);
    }

    /** True when the share client (WeChat) is on the device. */
    public static boolean isClientInstalled(Context context) {
        return isWeChatInstalled(context);
    }

    /** Pay type 1 is WeChat pay, which needs the WeChat client; 2 (Alipay) runs without a client. */
    public static boolean isSupported(Context context, int payType) {
        return payType != 1 || isWeChatInstalled(context);
    }

    public static boolean isPayTypeAvailable(Context context, int payType) {
        return isSupported(context, payType);
    }

    /**
     * No pay SDK is here to take the order: the pay ends at once, unpaid, with the result broadcast
     * (UPPay.ACTION_PAY_FINISHED, result -1) that the pages listen for.
     */
    public static void startPay(Activity activity, int orderType, int payType, String orderId, String productName,
                                String price, String callbackUrl, String payInfo) {
        Intent intent = new Intent("UPPay.ACTION_PAY_FINISHED");
        intent.putExtra("UPPay.EXTRA_RESULT", -1);
        intent.putExtra("UPPay.EXTRA_ERROR_MESSAGE", "no pay service");
        activity.sendBroadcast(intent);
    }

    /**
     * Opening a mini program needs the WeChat SDK, which is not here: nothing opens, and false tells
     * the caller so.
     */
    public static boolean launchMiniProgram(Context context, int channel, miniprogram.MiniProgramRequest request) {
        return false;
    }
}
