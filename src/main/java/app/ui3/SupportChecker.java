package app.ui3;

import android.content.Context;
import android.text.TextUtils;

import account.UserInfo2;
import user.UserManager;

public class SupportChecker {

    public static boolean isEnabled(Context context) {
        // Always true; the context argument is not read.
        return true;
    }

    /** Whether the signed-in user has a phone number bound. */
    public static boolean hasBoundPhone(Context context) {
        UserInfo2 user = UserManager.getUser(context);
        return user != null && !TextUtils.isEmpty(user.phone);
    }
}
