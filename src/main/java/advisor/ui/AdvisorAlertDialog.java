/*
 * Wraps a non-cancelable AlertDialog around an inflated layout holding a title, a message and two
 * text buttons. Callers set texts and listeners first, then call show(), which hides the title and
 * any button whose text is empty before displaying; the message view is never hidden. A button
 * click runs only the caller's listener, so closing the dialog is left to the caller through
 * dismiss().
 */
package advisor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import advisor.im.ChatDimenIds;
import advisor.im.LayoutRes;
import advisor.im.ResourceIds;

// 消息提示对话框
public class AdvisorAlertDialog {

    private AlertDialog dialog;

    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;


    public AdvisorAlertDialog(Context context) {
        // setCancelable(false) means the back key and outside touches do not close the dialog;
        // only dismiss() does.
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the inflated layout's own background show
            // instead of the default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        View contentView = View.inflate(context, LayoutRes.im_dialog_advisor_alert, null);
        titleView = (TextView) contentView.findViewById(ResourceIds.im_advisor_alert_title);
        messageView = (TextView) contentView.findViewById(ResourceIds.im_advisor_alert_message);
        positiveButton = (TextView) contentView.findViewById(ResourceIds.im_advisor_alert_positive);
        negativeButton = (TextView) contentView.findViewById(ResourceIds.im_advisor_alert_negative);

        int padding = context.getResources().getDimensionPixelSize(ChatDimenIds.im_advisor_message_dialog_padding);

        // The dimension is applied as left and right spacing only; top and bottom spacing are
        // zero.
        dialog.setView(contentView, padding, 0, padding, 0);
    }


    /**
     * Runs from show(), so visibility matches the texts set at that moment; a setter called later
     * takes effect only on the next show().
     */
    private void updateViewVisibility() {
        // 标题
        if (TextUtils.isEmpty(titleView.getText())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        // 确认按钮
        if (TextUtils.isEmpty(positiveButton.getText())) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
        }
        // 取消按钮
        if (TextUtils.isEmpty(negativeButton.getText())) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    private void bindPositive(final View.OnClickListener listener) {
        // A null listener leaves any earlier listener on the button in place rather than clearing
        // it.
        if (listener != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
    }

    private void bindNegative(final View.OnClickListener listener) {
        if (listener != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
    }

    public void dismiss() {
        // Any exception thrown while checking or dismissing is caught and dropped, so dismiss()
        // never throws, and a dialog that is not showing is left alone.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void setPositiveButton(String text, final View.OnClickListener listener) {
        positiveButton.setText(text);
        bindPositive(listener);
    }

    public void setNegativeButton(String text, final View.OnClickListener listener) {
        negativeButton.setText(text);
        bindNegative(listener);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void show() {
        updateViewVisibility();

        try {
            // The isShowing check makes repeated show() calls only refresh visibility; exceptions
            // are dropped as in dismiss().
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }
}
