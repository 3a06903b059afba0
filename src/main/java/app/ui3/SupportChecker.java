package app.ui3;

import android.content.Context;

public class SupportChecker {

    public static boolean isEnabled(Context context) {
        // Always true; the context argument is not read.
        return true;
    }
}
