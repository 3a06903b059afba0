/*
 * Wraps a platform AlertDialog around an inflated layout with a title, a message and two text
 * buttons, and exposes setters for their text and click handling. Each button dismisses the dialog
 * by default. Passing a listener replaces that with a handler that calls the listener and then
 * dismisses. Texts can be set in any order before show, which hides the title and any button whose
 * text is empty at that moment. Exceptions from showing and dismissing are caught and ignored.
 */
package com.velrodor.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.ui3.DimenRes;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;

public class AlertDialogWrapper implements View.OnClickListener {
    private AlertDialog dialog;
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;

    /**
     * The window background is made transparent so only the inflated layout's own background
     * shows; the layout gets the same inset on its left and right sides and none above or below.
     */
    public AlertDialogWrapper(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        View contentView = View.inflate(context, LayoutRes.alertDialog, null);
        titleView = contentView.findViewById(ResourceIds.alertDialogTitle);
        messageView = contentView.findViewById(ResourceIds.alertDialogMessage);
        positiveButton = contentView.findViewById(ResourceIds.alertDialogPositive);
        negativeButton = contentView.findViewById(ResourceIds.alertDialogNegative);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        Resources res = context.getResources();
        int padding = res.getDimensionPixelSize(DimenRes.alertDialogInset);
        dialog.setView(contentView, padding, 0, padding, 0);
    }

    /**
     * Dismisses only while showing; an exception from the call is caught and discarded.
     */
    public void dismiss() {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleRes(int resId) {
        titleView.setText(resId);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessageRes(int resId) {
        messageView.setText(resId);
    }

    public void setPositiveButton(String text, final View.OnClickListener listener) {
        positiveButton.setText(text);
        bindPositiveListener(listener);
    }

    public void setPositiveButtonRes(int resId, final View.OnClickListener listener) {
        positiveButton.setText(resId);
        bindPositiveListener(listener);
    }

    public void setNegativeButton(String text, final View.OnClickListener listener) {
        negativeButton.setText(text);
        bindNegativeListener(listener);
    }

    public void setNegativeButtonRes(int resId, final View.OnClickListener listener) {
        negativeButton.setText(resId);
        bindNegativeListener(listener);
    }

    /**
     * A null listener leaves the current click handler in place, which is the default dismiss
     * unless an earlier call replaced it. The given listener runs before the dialog is dismissed.
     */
    private void bindPositiveListener(final View.OnClickListener listener) {
        if (listener != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    dismiss();
                }
            });
        }
    }

    private void bindNegativeListener(final View.OnClickListener listener) {
        if (listener != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    dismiss();
                }
            });
        }
    }

    /**
     * Visibility is recomputed on every show, so texts changed since the last show take effect; a
     * dialog already showing is not shown again.
     */
    public void show() {
        updateButtonVisibility();
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * The message view is never hidden, even when its text is empty.
     */
    private void updateButtonVisibility() {
        if (TextUtils.isEmpty(titleView.getText())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(positiveButton.getText())) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(negativeButton.getText())) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Default handler for both buttons until a listener replaces it; either button only dismisses.
     */
    @Override
    public void onClick(View v) {
        if (v == positiveButton) {
            dismiss();
        } else if (v == negativeButton) {
            dismiss();
        }
    }
}
