package com.jalvirex.framework.support.grand;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the account-opening SDK's permission request (not on Maven Central): grants when
 * the activity already holds every permission; otherwise asks the system for the missing ones and
 * reports them denied, so the caller asks again once they are given.
 */
public final class TKPermission {
    private final Activity activity;
    private String[] permissions = new String[0];

    private TKPermission(Activity activity) {
        this.activity = activity;
    }

    public static TKPermission with(Activity activity) {
        return new TKPermission(activity);
    }

    public TKPermission permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(IPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            callback.onGrant();
            return;
        }
        activity.requestPermissions(missing.toArray(new String[0]), 0);
        callback.onDenied(missing);
    }
}
