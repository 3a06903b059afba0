/*
 * Creates Toast objects on an application context. Both makeText overloads pick the context
 * through context(), and every other make method only forwards to one of them. init stores a
 * fallback context for when the caller's own context yields none. The toasts come back unshown, so
 * the caller must call show.
 */
package app.toast;

import android.content.Context;
import android.widget.Toast;

/** Toasts shown with the application context, so a toast outlives the screen that asked for it. */
public final class ToastUtil {

    /**
     * Null until init runs. It is read only when the passed context is null or has no application
     * context.
     */
    private static Context appContext;

    private ToastUtil() {
    }

    /** Keeps the application context (called once at start). */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Prefers the argument's application context, then the stored one, then the argument itself.
     * Example: makeText(null, ...) after init uses the stored context, but before init null
     * reaches Toast.makeText.
     */
    private static Context context(Context context) {
        Context c = context != null ? context.getApplicationContext() : null;
        return c != null ? c : (appContext != null ? appContext : context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context(context), text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context(context), resId, duration);
    }

    public static Toast make(Context context, CharSequence text, int duration) { return makeText(context, text, duration); }
    public static Toast make(Context context, int resId, int duration) { return makeText(context, resId, duration); }
    public static Toast makeTextRes(Context context, int resId, int duration) { return makeText(context, resId, duration); }
    public static Toast fromRes(Context context, int resId, int duration) { return makeText(context, resId, duration); }
    public static Toast fromText(Context context, CharSequence text, int duration) { return makeText(context, text, duration); }
}
