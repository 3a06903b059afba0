/*
 * Base for dialogs pinned to the bottom of the screen at full width, styled with
 * ThemeIds.bottomDialog. It inflates getLayoutId once per instance, hands that view to initView,
 * calls loadData on each resume and keeps attach and resume flags; results of launched activities
 * are offered first to a local ActivityResultRegistry.
 */
package app.ui3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BottomDialogFragment extends AppCompatDialogFragment {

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
    private DismissListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, ThemeIds.bottomDialog);
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface DismissListener {
        void onDismiss(BottomDialogFragment fragment);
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

    @Override
    public void onStart() {
        super.onStart();
        // Applied again on each start: the window sits at the bottom, spans the full width and is
        // only as tall as its content.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs once per instance; when the view is recreated, the kept view is detached
        // from its old parent first, since a view cannot have two parents.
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
        // Cleared before onPauseHook so the hook sees isResumedState() as false.
        resumed = false;
        onPauseHook();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before loadData so the load sees the fragment as resumed; loadData runs on every
        // resume.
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

    public boolean isResumedState() {
        return resumed;
    }

    public abstract int getLayoutId();
    public abstract void initView(View contentView);
    public abstract void loadData();
    public abstract void onPauseHook();
}
