package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

/**
 * Stand-in for AndroidX Activity's ActivityResultContracts (androidx.activity 1.2+, not in the
 * AndroidX 1.0 libraries this build has): only the contract the app uses.
 */
public final class ActivityResultContracts {

    private ActivityResultContracts() {
    }

    /** Launches the given Intent and hands back its result code and data. */
    public static final class StartActivityForResult extends ActivityResultContract<Intent, ActivityResult> {
        @Override
        public Intent createIntent(Context context, Intent input) {
            return input;
        }

        @Override
        public ActivityResult parseResult(int resultCode, Intent intent) {
            return new ActivityResult(resultCode, intent);
        }
    }
}
