package com.velrodor.common;

import android.content.Context;

import app.toast.ToastUtil;
import app.ui3.SecretConfig;

/**
 * The common module's start: reads the secret (debug) settings and keeps the application context for toasts.
 */
public final class CommonInit {

    private CommonInit() {
    }

    public static void init(Context context) {
        SecretConfig.init(context);
        ToastUtil.init(context);
    }
}
