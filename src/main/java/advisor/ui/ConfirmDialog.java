/*
 * Wraps an AlertDialog around an inflated layout with a title, a message and two text buttons.
 * Callers set texts and listeners, then call show, which first hides the title and any button
 * whose text is empty. Each button dismisses the dialog on click; a listener passed along with a
 * button's text runs before that dismiss.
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

/**
 * @description    : Alert弹窗
 *
 */

public class ConfirmDialog implements View.OnClickListener {
    private AlertDialog dialog;
    private TextView titleView;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView messageView;

    public ConfirmDialog(Context ctx) {
        // Created up front but not shown; setView below supplies all the content.
        dialog = new AlertDialog.Builder(ctx).create();

        Window w = dialog.getWindow();
        if (w != null) {
            // A transparent window background means only the inflated layout's own background is
            // drawn.
            w.setBackgroundDrawableResource(android.R.color.transparent);
        }

        View root = View.inflate(ctx, LayoutRes.confirmDialog, null);

        titleView = root.findViewById(ResourceIds.confirmTitle);
        messageView = root.findViewById(ResourceIds.confirmMessage);
        positiveButton = root.findViewById(ResourceIds.confirmPositive);
        negativeButton = root.findViewById(ResourceIds.confirmNegative);

        // Default listeners make both buttons just dismiss through onClick. bindPositive and
        // bindNegative replace them when given a non-null listener.
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // The dimension resource insets the content on the left and right only; top and bottom
        // spacing are zero.
        int margin = ctx.getResources().getDimensionPixelSize(ChatDimenIds.confirmDialogMargin);
        dialog.setView(root, margin, 0, margin, 0);
    }

    /**
     * Runs on each show, so texts set any time before then decide what is visible. Empty or null
     * text hides a view with GONE so it takes no space, while the message view is never hidden.
     */
    private void updateVisibility() {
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

    private void bindPositive(final View.OnClickListener l) {
        if (l != null) {
            // Replaces the current listener. A null listener leaves the existing one, which is the
            // plain dismiss unless an earlier call set one.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    l.onClick(v);
                    ConfirmDialog.this.dismiss();
                }
            });
        }
    }

    private void bindNegative(final View.OnClickListener l) {
        if (l != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    l.onClick(v);
                    ConfirmDialog.this.dismiss();
                }
            });
        }
    }

    public void dismiss() {
        // Any exception from the isShowing check or from dismiss is swallowed, so late or repeated
        // calls do not throw.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignore) {
        }
    }

    public void setPositiveButton(String text, final View.OnClickListener l) {
        positiveButton.setText(text);
        bindPositive(l);
    }

    public void setPositiveColor(final int color) {
        positiveButton.setTextColor(color);
    }

    public void setNegativeButton(String text, final View.OnClickListener l) {
        negativeButton.setText(text);
        bindNegative(l);
    }

    public void setNegativeColor(final int color) {
        negativeButton.setTextColor(color);
    }

    public void setMessage(CharSequence text) {
        messageView.setText(text);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void show() {
        updateVisibility();
        try {
            // The isShowing check keeps repeated show calls from showing the dialog again;
            // exceptions from show are swallowed.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onClick(View v) {
        // Reached only while a button still has its default listener.
        if (v == positiveButton) {
            dismiss();
        } else if (v == negativeButton) {
            dismiss();
        }
    }
}
