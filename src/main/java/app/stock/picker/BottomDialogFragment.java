/*
 * Base for dialogs anchored to the bottom of the screen. Subclasses supply a layout and a setup
 * hook, and get onShown and onHidden as the dialog resumes and pauses. The content view is
 * inflated once and kept for later view creation. The attached and resumed flags track the
 * lifecycle, so dismissDialog and isInForeground can be called at any time. onStart stretches the
 * window to full width at the bottom edge.
 */
package app.stock.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velrodor.sdk.marketui.MarketUiResourceIdsExtra;

/**
 * 从底部进入的弹窗。
 *
 */
public abstract class BottomDialogFragment extends AppCompatDialogFragment {

    private boolean attached = false;
    protected View contentView;
    private boolean resumed = false;
    private DismissListener dismissListener;

    public abstract int getLayoutRes();

    public abstract void initViews(View view);

    public abstract void onShown();

    public abstract void onHidden();

    @Override
    public void show(FragmentManager manager, String tag) {
        // 同一tag的弹窗已存在时不再重复显示
        Fragment f = manager.findFragmentByTag(tag);
        // The dialog is shown only when the manager holds no fragment under this tag. Any
        // exception from super.show is swallowed, so a failed show leaves no dialog and reports
        // nothing.
        if (f == null) {
            try {
                super.show(manager, tag);
            } catch (Exception e) {
            }
        }
    }

    public boolean isInForeground() {
        return resumed;
    }

    public void dismissDialog() {
        // Calls made before onAttach or after onDetach are ignored. dismissAllowingStateLoss lets
        // the dismissal go through even after the host has saved its state.
        if (attached) {
            dismissAllowingStateLoss();
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attached = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, MarketUiResourceIdsExtra.STYLE_BOTTOM_DIALOG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and initViews runs only on the first call. Later calls reuse the
        // same view and first detach it from its old parent, because a view can belong to only one
        // parent.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutRes(), container, false);
            initViews(contentView);
        } else {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void onDetach() {
        this.attached = false;
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is told before super.onDismiss runs.
        if (dismissListener != null) {
            dismissListener.onDialogDismiss(this);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        // resumed is cleared before onHidden, so isInForeground already reads false inside that
        // callback.
        this.resumed = false;
        onHidden();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumed is set before onShown, so isInForeground reads true inside that callback.
        this.resumed = true;
        onShown();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // The layout is applied after super.onStart: full width, with height wrapping the
            // content.
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public interface DismissListener {
        void onDialogDismiss(BottomDialogFragment dialog);
    }
}
