/*
 * Shows a full-screen popup with three text slots and reports which of two options the user
 * picked. The constructor wires four views to onClick. show stores the callback and displays the
 * panel. onClick maps the select views to options 1 and 2, and every handled click ends in
 * dismiss, which drops the callback.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import ui.popup.SafePopupWindow;
import app.ui3.R;

public class ActionPopup extends SafePopupWindow implements OnClickListener {
    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    private Callback listener;

    public ActionPopup(Context context) {
        View panelView = LayoutInflater.from(context).inflate(R.layout.share_action_popup_view, null);

        firstText = panelView.findViewById(R.id.share_action_popup_first);
        secondText = panelView.findViewById(R.id.share_action_popup_second);
        thirdText = panelView.findViewById(R.id.share_action_popup_third);

        // Both dismiss views close the popup without notifying the callback; the third text view
        // gets no listener and only displays text.
        panelView.findViewById(R.id.share_action_popup_dismiss_select).setOnClickListener(this);
        panelView.findViewById(R.id.share_action_popup_dismiss).setOnClickListener(this);

        panelView.findViewById(R.id.share_action_popup_first_select).setOnClickListener(this);
        panelView.findViewById(R.id.share_action_popup_second_select).setOnClickListener(this);

        setContentView(panelView);

        // Matching the parent in both directions with a transparent background leaves the panel
        // layout to draw everything around its content.
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.theme_anim_block_b);
    }

    public void setTexts(String first, String second, String third) {
        firstText.setText(first);
        secondText.setText(second);
        thirdText.setText(third);
    }

    /**
     * The callback is replaced even when the popup is already visible, so a repeat call swaps the
     * receiver without showing it again.
     */
    public void show(View parent, Callback callback) {
        this.listener = callback;
        if (!isShowing()) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.listener = null;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.share_action_popup_dismiss_select || viewId == R.id.share_action_popup_dismiss) {
            dismiss();
        } else if (viewId == R.id.share_action_popup_first_select) {
            selectOption(1);
        } else if (viewId == R.id.share_action_popup_second_select) {
            selectOption(2);
        }
    }

    /**
     * The callback must run before dismiss, because dismiss nulls the listener; swapping these
     * steps would drop every selection.
     */
    private void selectOption(int option) {
        if (listener != null) {
            listener.onSelected(option);
        }
        dismiss();
    }

    public interface Callback {
        void onSelected(int option);
    }
}
