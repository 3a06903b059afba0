/*
 * A dialog fragment with a title, a message, and confirm and cancel buttons. Setters only store
 * values in fields; initView copies them into the views when the fragment's view is created, so
 * they must be called before the dialog is shown. The confirm button runs its listener and leaves
 * the dialog open, while the cancel button notifies cancelListener and dismisses.
 */
package advisor.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import advisor.im.LayoutRes;
import advisor.im.ResourceIds;
import androidx.fragment.app.FragmentManager;
import com.velrodor.base.utils.ScreenUtils;

/**
 * 消息提示对话框
 */
public class AdvisorMessageDialog extends BaseSizedDialogFragment implements View.OnClickListener {

    private View.OnClickListener confirmListener;
    private DialogInterface.OnCancelListener cancelListener;
    private String title;
    private CharSequence message;
    private String confirmText;
    private String cancelText;

    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;

    private boolean landscape = false;

    @Override
    public int getLayoutResId() {
        return LayoutRes.im_dialog_advisor_message;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initView(View contentView) {
        Configuration cfg = this.getResources().getConfiguration();
        // landscape is read by getDialogWidth to pick the width ratio.
        landscape = (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE);

        titleView = (TextView) contentView.findViewById(ResourceIds.advisor_dialog_message_title);
        messageView = (TextView) contentView.findViewById(ResourceIds.advisor_dialog_message_content);
        confirmButton = (TextView) contentView.findViewById(ResourceIds.advisor_dialog_message_confirm);
        cancelButton = (TextView) contentView.findViewById(ResourceIds.advisor_dialog_message_cancel);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        titleView.setText(this.title);
        messageView.setText(this.message);
        confirmButton.setText(this.confirmText);
        // An empty cancel text keeps whatever text the layout gives the cancel button.
        if (!TextUtils.isEmpty(this.cancelText)) {
            cancelButton.setText(this.cancelText);
        }

        updateVisibility();
    }

    @Override
    public int getDialogWidth(Context context) {
        // 80% of the screen width in portrait and 50% in landscape, truncated: a 1080 px wide
        // portrait screen gives 864.
        float ratio = landscape ? 0.5f : 0.8f;
        int width = (int) (ScreenUtils.getScreenWidth(context) * ratio);
        return width;
    }

    @Override
    public void onPauseWork() {
    }

    /**
     * Hides the title and the confirm button when their text is empty; the message and cancel
     * button are never hidden here.
     */
    public void updateVisibility() {
        if (TextUtils.isEmpty(this.titleView.getText())) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setVisibility(View.VISIBLE);
        }
        // 确认按钮
        if (TextUtils.isEmpty(this.confirmButton.getText())) {
            this.confirmButton.setVisibility(View.GONE);
        } else {
            this.confirmButton.setVisibility(View.VISIBLE);
        }
    }

    public void setConfirmText(String text) {
        confirmText = text;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelText(String text) {
        cancelText = text;
    }

    public void setMessage(CharSequence text) {
        message = text;
    }

    public void setTitle(String text) {
        title = text;
    }

    public void show(FragmentManager fragmentManager) {
        final String tag = "AdvisorMessageDialog";
        // The fixed tag keeps a second copy from being added while one with that tag is already in
        // the fragment manager; an exception from show is printed, not thrown.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            try {
                show(fragmentManager, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == ResourceIds.advisor_dialog_message_confirm) {
            if (this.confirmListener != null) {
                this.confirmListener.onClick(v);
            }
        } else if (id == ResourceIds.advisor_dialog_message_cancel) {
            if (this.cancelListener != null) {
                // onCancel receives null rather than a DialogInterface, and
                // dismissAllowingStateLoss closes the dialog even after the host's state is saved.
                this.cancelListener.onCancel(null);
            }
            dismissAllowingStateLoss();
        }
    }
}
