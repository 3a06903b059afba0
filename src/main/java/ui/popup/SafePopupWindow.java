package ui.popup;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow that quietly skips showing when the anchor or parent view has no window token,
 * rather than trying to add a window without one.
 */
public class SafePopupWindow extends PopupWindow {

    public SafePopupWindow() {
        this(null, 0, 0);
    }

    public SafePopupWindow(View contentView, int width, int height) {
        this(contentView, width, height, false);
    }

    public SafePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Skip showing when the anchor is not attached to a window
        if (anchor.getWindowToken() == null) {
            return;
        }

        // On API 24+, limit the height to the space below the anchor
        if ((Build.VERSION.SDK_INT >= 24)) {
            // Only a fixed or MATCH_PARENT height is replaced; WRAP_CONTENT keeps its own measured
            // size.
            if (getHeight() != ViewGroup.LayoutParams.WRAP_CONTENT) {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                // Fills the space from the anchor's visible bottom, less yoff, to the display
                // height. For example, 1920 - 600 - 10 = 1310 px.
                setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom - yoff);
            }
        }

        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Skip showing when the parent is not attached to a window
        if (parent.getWindowToken() == null) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
