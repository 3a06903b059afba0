package app.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the app, made on the application context.
 */
public final class ToastUtil {

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context.getApplicationContext(), resId, duration);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
