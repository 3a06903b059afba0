/*
 * Base for bottom-sheet dialog fragments. Subclasses supply a layout id, bind views once in
 * initView, reload in loadData on each resume and stop work in onPauseWork on each pause. The
 * content view is inflated on the first onCreateView and reused afterwards. onStart docks the
 * window at the bottom at full width and wrap-content height. show skips the add when a fragment
 * with the same tag is already in the manager.
 */
package advisor.ui;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import advisor.im.AltResourceIds;

public abstract class BaseBottomDialogFragment extends AppCompatDialogFragment {
    private boolean attached = false;
    /**
     * True between onResume and onPause, and public so callers can read it directly.
     */
    public boolean resumed = false;
    protected View contentView;

    public abstract int getLayoutResId();

    public abstract void initView(View view);

    public abstract void loadData();

    public abstract void onPauseWork();

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // If a fragment with this tag is already added, a second show call does nothing instead of
        // stacking a duplicate dialog.
        Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
        if (oldFragment == null) {
            try {
                // Any exception from super.show is swallowed, and the dialog is then simply not
                // shown.
                super.show(fragmentManager, tag);
            } catch (Exception e) {
                //ignore
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built from it.
        int style = AltResourceIds.bottomDialogStyle;
        setStyle(STYLE_NORMAL, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and bind only once per instance. On a later call the kept view may still sit in
        // its old parent, and a view with a parent cannot be added to another, so it is detached
        // first.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutResId(), container, false);
            initView(contentView);
        } else if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onDetach() {
        attached = false;

        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        // Cleared before onPauseWork runs, so the subclass's pause work already sees the page as
        // not resumed.
        resumed = false;
        onPauseWork();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before loadData runs, so the load sees the page as resumed.
        resumed = true;
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // This is done in onStart because the dialog window exists by then. MATCH_PARENT
            // width, WRAP_CONTENT height and BOTTOM gravity give a full-width sheet sized to its
            // content.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int gravity = Gravity.BOTTOM;
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(gravity);
                window.setLayout(width, height);
            }
        }
    }
}
