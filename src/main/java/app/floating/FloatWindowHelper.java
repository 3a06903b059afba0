/*
 * Attaches views to the window manager as non-focusable, translucent overlays anchored bottom-end,
 * and detaches them again; whether a view has a parent tells whether it is attached.
 */
package app.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Adds a view to and removes it from the app-wide overlay layer, in the screen's bottom-right
 * corner.
 */
final class FloatWindowHelper {
    private FloatWindowHelper() {
    }

    static boolean add(View view, int width, int height) {
        // A view that is already attached counts as success, so a repeated add does not add it
        // twice.
        if (view.getParent() != null) {
            return true;
        }
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        // API 26 and later take TYPE_APPLICATION_OVERLAY and older levels take TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input to the window beneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, height,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        try {
            wm.addView(view, lp);
            return true;
        } catch (Exception e) {
            // no overlay permission
            return false;
        }
    }

    static void remove(View view) {
        // Removing a view that is not attached does nothing; removeViewImmediate detaches an
        // attached view at once.
        if (view.getParent() != null) {
            WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeViewImmediate(view);
        }
    }
}
