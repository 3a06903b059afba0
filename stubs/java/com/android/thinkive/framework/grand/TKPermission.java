package com.android.thinkive.framework.grand;

import android.app.Activity;

import com.jalvirex.framework.support.grand.IPermissionCallback;

/**
 * Stand-in for the brokerage H5 framework's permission request (not on Maven Central): the same
 * request as the account-opening SDK's `TKPermission`, which it hands on to.
 */
public final class TKPermission {
    private final com.jalvirex.framework.support.grand.TKPermission request;

    private TKPermission(Activity activity) {
        request = com.jalvirex.framework.support.grand.TKPermission.with(activity);
    }

    public static TKPermission with(Activity activity) {
        return new TKPermission(activity);
    }

    public TKPermission permissions(String[] permissions) {
        request.permissions(permissions);
        return this;
    }

    public void request(IPermissionCallback callback) {
        request.request(callback);
    }
}
