/*
 * Base for dialog fragments styled with ThemeIds.dialog that inflate getLayoutId once per
 * instance, hand that view to initView and call loadData on every resume. Subclasses supply the
 * layout, setup, loading and a pause hook; attached and resumed flags follow the lifecycle so
 * callers can check state, and a lazily built CustomDialog serves as a loading indicator. Results
 * of launched activities are offered first to a local ActivityResultRegistry.
 */
package app.ui3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.velrodor.common.widget.CustomDialog;

public abstract class BaseDialogFragment extends DialogFragment {

    private final androidx.activity.result.ActivityResultRegistry resultRegistry = new androidx.activity.result.ActivityResultRegistry(this);

    public final <I, O> androidx.activity.result.ActivityResultLauncher<I> registerForActivityResult(
            androidx.activity.result.contract.ActivityResultContract<I, O> contract, androidx.activity.result.ActivityResultCallback<O> callback) {
        return resultRegistry.register(contract, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // A result the registry claims stops here; only unclaimed request codes reach the
        // superclass.
        if (!resultRegistry.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    private boolean attached = false;
    private boolean resumed = false;
    protected View contentView;
    private CustomDialog loadingDialog;
    private DismissListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL, so only the theme sets the dialog's look.
        setStyle(0, ThemeIds.dialog);
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface DismissListener {
        void onDismiss(BaseDialogFragment fragment);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
        super.onDismiss(dialog);
    }

    // Shows the dialog only if no fragment with this tag is present
    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager.findFragmentByTag(tag) == null) {
            // An exception from super.show is caught and dropped, so the call returns without
            // showing anything.
            try {
                super.show(manager, tag);
            } catch (Exception e) {
            }
        }
    }

    public int getDialogWidth(Context context) {
        // MATCH_PARENT is -1, so with this default the width > 0 test in onStart fails and the
        // window keeps its theme size; only an override returning a positive pixel width, such as
        // 600, leads to setLayout(600, WRAP_CONTENT).
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onStart() {
        super.onStart();
        int width = getDialogWidth(getContext());
        if (width > 0) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView outlives the fragment's view, so initView runs once per instance; when the
        // view is recreated, the kept view is first detached from its old parent, because a view
        // that has a parent cannot be added to another.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            initView(contentView);
        } else {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void onPause() {
        // Cleared before onPauseHook so the hook already sees isResumedState() as false.
        resumed = false;
        onPauseHook();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume and before loadData, so loadData sees the fragment as resumed;
        // it runs on every resume, not only the first.
        resumed = true;
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        attached = false;
        super.onDetach();
    }

    public boolean isAttachedState() {
        return attached;
    }

    public boolean isResumedState() {
        return resumed;
    }

    public void showLoading(Context context) {
        // The dialog is built with the first caller's context and reused until dismissLoading
        // drops it, after which the next call builds a new one; a call while it is showing does
        // nothing.
        if (loadingDialog == null) {
            loadingDialog = new CustomDialog(context);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    public abstract int getLayoutId();
    public abstract void initView(View contentView);
    public abstract void loadData();
    public abstract void onPauseHook();
}
