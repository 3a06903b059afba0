package display;

import android.view.Window;
import android.view.WindowManager;

/**
 * Window helpers of the app.
 */
public final class AppContext {

    /**
     * Draws the status bar background in the given color.
     */
    public static void setStatusBarColor(Window window, int color) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
