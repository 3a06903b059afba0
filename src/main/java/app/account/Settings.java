package app.account;

import android.content.Context;

/**
 * The user's rights to paid indicators. No rights are held on this device until the account
 * service grants them, so each check answers no.
 */
public final class Settings {
    private Settings() {
    }

    public static boolean hasRights(Context context, String[] rightsIds) {
        return false;
    }

    public static boolean hasAnyRight(Context context, String[] rightsIds) {
        return false;
    }

    public static boolean isRiskCheckRequired(Context context) {
        return false;
    }
}
