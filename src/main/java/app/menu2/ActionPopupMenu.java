/*
 * Builds the popup once in the constructor, routes both buttons to one onClick, and hands the
 * outcome to whatever listener is set at that moment. A caller sets the listener, then shows the
 * popup under a view with showAtAnchor.
 */
package app.menu2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.IdRes;
import app.res.LayoutRes;

import ui.popup.SafePopupWindow;

/**
 * Popup under a watchlist button with two actions: the positive one removes the stock, the
 * negative one changes its groups. Either click dismisses the popup before the listener runs.
 */
public class ActionPopupMenu extends SafePopupWindow implements View.OnClickListener {

    public interface ActionListener {
        void onPositive();

        void onNegative();
    }

    private ActionListener listener;

    public ActionPopupMenu(Context context) {
        // Inflated with no parent, so the root's own layout sizes are not applied; the
        // wrap-content width and height below size the window.
        View contentView = LayoutInflater.from(context).inflate(LayoutRes.action_popup_menu, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        contentView.findViewById(IdRes.action_popup_positive).setOnClickListener(this);
        contentView.findViewById(IdRes.action_popup_negative).setOnClickListener(this);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void showAtAnchor(Context context, View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        // Only the two buttons have this class as their click listener, so any id other than the
        // positive one is the negative button.
        if (v.getId() == IdRes.action_popup_positive) {
            listener.onPositive();
        } else {
            listener.onNegative();
        }
    }
}
