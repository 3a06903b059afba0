package com.velrodor.common;

import android.content.Context;

import user.UserManager;

/** The signed-in user's paid market rights, as the user centre grants them. */
public final class AccountHelper {

    /** The level-2 quote right. */
    public static final String PERMISSION_L2 = "L2";

    private AccountHelper() {
    }

    public static boolean hasL2Permission(Context context) {
        return UserManager.hasPermissions(context, new String[]{PERMISSION_L2});
    }
}
