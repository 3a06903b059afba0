package androidx.activity.result;

/**
 * Stand-in for AndroidX Activity's ActivityResultCallback (androidx.activity 1.2+, not in the
 * AndroidX 1.0 libraries this build has): receives the output of a launched contract.
 */
public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
