package com.jalvirex.fxc.open.base.tools;

import android.content.Context;

/** Stand-in for the account-opening SDK's resource lookup (not on Maven Central): a string by name. */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    /** The app's string resource of that name, or "" when there is none. */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
