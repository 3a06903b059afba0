package com.velrodor.sdk.user;

import android.content.Context;

import user.UserManager;

/** The user SDK's start: loads the signed-in user that the app keeps on the device. */
public final class UserSdk {

    private UserSdk() {
    }

    public static void init(Context context) {
        UserManager.init(context);
    }

    public static void init(Context context, boolean remote) {
        UserManager.init(context);
    }
}
