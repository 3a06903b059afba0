package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for AndroidX Activity's ActivityResultContract (androidx.activity 1.2+, not in the
 * AndroidX 1.0 libraries this build has): only the members the app's contracts use. A contract
 * turns its input into the Intent to launch and the launched screen's result into its output, or
 * answers at once through getSynchronousResult.
 */
public abstract class ActivityResultContract<I, O> {

    public abstract Intent createIntent(Context context, I input);

    public abstract O parseResult(int resultCode, Intent intent);

    /**
     * Null means the Intent must be launched.
     */
    public SynchronousResult<O> getSynchronousResult(Context context, I input) {
        return null;
    }

    public static final class SynchronousResult<T> {
        private final T value;

        public SynchronousResult(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }
}
