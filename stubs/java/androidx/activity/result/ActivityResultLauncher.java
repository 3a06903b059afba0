package androidx.activity.result;

/**
 * Stand-in for AndroidX Activity's ActivityResultLauncher (androidx.activity 1.2+, not in the
 * AndroidX 1.0 libraries this build has): launches its contract's Intent for a result; made by
 * ActivityResultRegistry.
 */
public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
