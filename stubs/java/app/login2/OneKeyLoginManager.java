// Plain stand-in for the carrier one-key sign-in (the operator's SDK reads the SIM's number and hands back a login
// token; no registry serves it, and sign-in services are not rebuilt). No operator SDK is here: every one-key
// sign-in fails at once, so the screen falls back to phone login.
package app.login2;

import android.app.Activity;

public final class OneKeyLoginManager {
    /** Error code of a sign-in that the one-key service could not start. */
    public static final int ERROR_UNAVAILABLE = -1;

    public interface LoginCallback {
        void onSuccess(String loginToken);

        /** Code 1 is a sign-in the user left; other codes are failures, msg may be empty. */
        void onFailure(int errorCode, String msg);
    }

    private OneKeyLoginManager() {
    }

    public static void login(Activity activity, boolean agreed, LoginCallback callback) {
        if (callback != null) {
            callback.onFailure(ERROR_UNAVAILABLE, null);
        }
    }
}
