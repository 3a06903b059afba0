/*
 * Base for dialogs shown in the middle of the screen, with the same one-time view inflation,
 * tag-guarded show and lifecycle flags as the bottom variant. onStart resizes the window only when
 * getDialogWidth returns a positive pixel width. Otherwise the size set by the dialog style
 * applies.
 */
package app.stock.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velrodor.sdk.marketui.MarketUiResourceIdsExtra;

/**
 * 从中央进入的弹窗。
 *
 */
public abstract class CenterDialogFragment extends DialogFragment {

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
        // The dialog is shown only when no fragment already holds this tag. Exceptions from
        // super.show are swallowed, so a failed show is silent.
        if (f == null) {
            try {
                super.show(manager, tag);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Subclasses override this to return a pixel width. The default MATCH_PARENT is the negative
     * constant -1, so onStart leaves the window size unchanged unless an override returns a
     * positive value.
     */
    public int getDialogWidth(Context context) {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public void dismissDialog() {
        // Calls outside the attached span are ignored. Dismissing with state loss allowed means it
        // also works after the host has saved its state.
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
        setStyle(STYLE_NORMAL, MarketUiResourceIdsExtra.STYLE_NORMAL_DIALOG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised only once. On reuse it is removed from its previous
        // parent before being returned again.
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
        // The listener is notified before super.onDismiss runs.
        if (dismissListener != null) {
            dismissListener.onDialogDismiss(this);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        // The flag is cleared before onHidden so isInForeground reports false there.
        this.resumed = false;
        onHidden();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before onShown so isInForeground reports true there.
        this.resumed = true;
        onShown();
    }

    @Override
    public void onStart() {
        super.onStart();
        int width = getDialogWidth(getContext());
        // With the default width of -1 this check fails and no layout is set. A subclass
        // returning, for example, 600 gets a window 600 pixels wide that wraps its content in
        // height.
        if (width > 0) {
            final Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    public interface DismissListener {
        void onDialogDismiss(CenterDialogFragment dialog);
    }
}
