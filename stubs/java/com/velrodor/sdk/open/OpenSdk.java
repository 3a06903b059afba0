/*
 * Stand-in for the open-platform SDK's entry (WeChat/QQ login, share and pay through the vendors' SDKs,
 * which no registry serves and which are not rebuilt): it keeps the application context. A payment is
 * never made: pay answers at once, unpaid, with the pay-finished broadcast the order screen listens for.
 */
package com.velrodor.sdk.open;

import android.content.Context;
import android.content.Intent;

public final class OpenSdk {
    static Context appContext;

    private OpenSdk() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        PaySdkConfig.load(appContext);
    }

    /** Whether a pay channel's app is on the device (1 WeChat, else Alipay). */
    public static boolean isAvailable(Context context, int type) {
        return ShareSdk.isInstalled(context, type == 1 ? "com.tencent.mm" : "com.eg.android.AlipayGphone");
    }

    public static void pay(Context context, int orderType, int payType, String orderId, String title, String price, String callbackUrl) {
        Intent intent = new Intent("UPPay.ACTION_PAY_FINISHED");
        intent.putExtra("UPPay.EXTRA_RESULT", -1);
        intent.putExtra("UPPay.EXTRA_ERROR_MESSAGE", "no payment service");
        context.sendBroadcast(intent);
    }
}
