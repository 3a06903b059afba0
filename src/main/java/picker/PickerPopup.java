/*
 * Shows a full-screen popup over a translucent backdrop, containing a UPPickView and close, cancel
 * and confirm targets. Confirm passes the picker's selected item to the pick listener. Any
 * dismissal without such a confirmation, including close, cancel and outside taps, calls the
 * cancel listener once.
 */
package picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velrodor.sdk.hybrid.widget.pickview.UPPickView;

import java.util.List;

import velrodor.hybrid.LayoutIds;
import velrodor.hybrid.StyleIds;
import velrodor.hybrid.ViewIds;

import pickerevents.CancelListener;
import pickerevents.OnPickListener;

public class PickerPopup extends PopupWindow implements View.OnClickListener {

    private UPPickView picker;

    /**
     * Set only when confirm is tapped while a pick listener is present, so confirming without one
     * is treated as a cancel.
     */
    private boolean confirmed = false;

    private CancelListener cancelListener;

    private OnPickListener listener;

    public PickerPopup(Context context) {
        super();
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(LayoutInflater.from(context).inflate(LayoutIds.pickerPopup, null));
        // Semi-transparent black backdrop behind the picker content.
        setBackgroundDrawable(new ColorDrawable(0x99000000));
        setOutsideTouchable(true);
        setAnimationStyle(StyleIds.popupAnimation);

        getContentView().findViewById(ViewIds.closeArea).setOnClickListener(this);
        getContentView().findViewById(ViewIds.cancelButton).setOnClickListener(this);
        getContentView().findViewById(ViewIds.confirmButton).setOnClickListener(this);

        picker = (UPPickView) getContentView().findViewById(ViewIds.pickView);
        picker.h();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!confirmed && cancelListener != null) {
                    cancelListener.onCancel();
                }
                // Cleared on every dismiss so the next showing starts unconfirmed.
                confirmed = false;
            }
        });
    }

    public void setItems(List<String> items) {
        // A null or empty list is ignored and the picker keeps its previous items.
        if (items != null && !items.isEmpty()) {
            picker.setItems(items);
        }
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public void setPickListener(OnPickListener listener) {
        this.listener = listener;
    }

    public void show(View parent) {
        // Placed at the origin with no gravity; the MATCH_PARENT size makes it cover the parent's
        // window.
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.closeArea) {
            dismiss();
        } else if (id == ViewIds.cancelButton) {
            dismiss();
        } else if (id == ViewIds.confirmButton) {
            if (listener != null) {
                listener.onPicked(picker.getSelectedItem());
                // Set before dismiss() so the dismiss listener sees the confirmation and skips
                // onCancel.
                confirmed = true;
            }
            dismiss();
        }
    }
}
