/*
 * A small confirm dialog, 80% of the screen wide, with an optional title, a body text, a confirm
 * button and an optional secondary button. Callers set text and listeners through the setters
 * before showing; initView reads them once and builds the views. Each button runs the caller's
 * listener, if any, and then dismisses. showOnce shows the dialog under a fixed tag only when no
 * fragment with that tag is already present.
 */
package advisor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import advisor.im.LayoutRes;
import advisor.im.ResourceIds;

import advisor.ui.BaseSizedDialogFragment;

import com.velrodor.base.utils.ScreenUtils;

public class AdvisorSendCheckDialog extends BaseSizedDialogFragment {
    private String title;
    private CharSequence content;
    private String secondaryText;
    private String confirmText;

    private View.OnClickListener secondaryListener;
    private View.OnClickListener confirmListener;

    private TextView titleView;
    private TextView bodyView;
    private TextView secondaryButton;
    private TextView confirmButton;

    /**
     * Example: a 1080-pixel-wide screen gives 864 after truncation to int.
     */
    @Override
    public int getDialogWidth(Context context) {
        return (int) (ScreenUtils.getScreenWidth(context) * 0.8f);
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.dialogSendMessageCheck;
    }

    @Override
    public void onPauseWork() {

    }

    @Override
    public void initView(View view) {
        this.titleView = (TextView) view.findViewById(ResourceIds.sendCheckTitle);
        this.bodyView = (TextView) view.findViewById(ResourceIds.sendCheckContent);
        this.confirmButton = (TextView) view.findViewById(ResourceIds.sendCheckConfirm);
        this.secondaryButton = (TextView) view.findViewById(ResourceIds.sendCheckSecondary);
        // A null or empty title hides the title view instead of leaving an empty gap.
        if (TextUtils.isEmpty(this.title)) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setText(this.title);
            this.titleView.setVisibility(View.VISIBLE);
        }
        // Null or empty content shows "--".
        this.bodyView.setText(TextUtils.isEmpty(this.content) ? "--" : this.content);

        // An empty or null confirmText falls back to the built-in label.
        this.confirmButton.setText(TextUtils.isEmpty(confirmText) ? "好的" : confirmText);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener may be null. Either way dismissAllowingStateLoss runs after it.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismissAllowingStateLoss();
            }
        });
        // With no secondary text the button stays hidden and any secondary listener is never
        // attached.
        if (TextUtils.isEmpty(this.secondaryText)) {
            this.secondaryButton.setVisibility(View.GONE);
        } else {
            this.secondaryButton.setText(this.secondaryText);
            this.secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (secondaryListener != null) {
                        secondaryListener.onClick(v);
                    }
                    // Dismisses whether or not the caller passed a listener.
                    AdvisorSendCheckDialog.this.dismissAllowingStateLoss();
                }
            });
            this.secondaryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadData() {

    }

    /**
     * Must be called before the view is created; initView reads the text and listener once.
     */
    public void setSecondaryButton(String secondaryText, View.OnClickListener listener) {
        this.secondaryText = secondaryText;
        this.secondaryListener = listener;
    }

    /**
     * Must be called before the view is created. A null listener still leaves a button that
     * dismisses.
     */
    public void setConfirmButton(String confirmText, View.OnClickListener listener) {
        this.confirmText = confirmText;
        this.confirmListener = listener;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * All instances share this tag, so at most one dialog shown through showOnce is attached at a
     * time.
     */
    public void showOnce(FragmentManager manager) {
        String tag = "AdvisorSendMessageCheckDialog";
        Fragment fragment = manager.findFragmentByTag(tag);
        // An existing fragment with this tag means a call is ignored while one is attached.
        // Exceptions from show are printed, never rethrown.
        if (fragment == null) {
            try {
                show(manager, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
