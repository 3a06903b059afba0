/*
 * Base for dialog fragments whose window size is chosen by the subclass. Subclasses bind views
 * once in initView, load in loadData on each resume and stop work in onPauseWork on each pause.
 * Size is set in onStart: isFullScreen makes the window fill the screen; otherwise getDialogWidth
 * gives the width, with wrap-content height. show ignores a call when a fragment with the same tag
 * is already added, and the inflated view is reused across onCreateView calls.
 */
package advisor.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import advisor.im.AltResourceIds;

/**
 * 居中显示的弹窗（或弹层）
 */

public abstract  class BaseSizedDialogFragment extends DialogFragment {
    private boolean attached = false;
    private boolean resumed = false;
    protected View contentView;

    public abstract int getLayoutResId();

    public abstract void initView(View view);

    public abstract void loadData();

    public abstract void onPauseWork();

    /**
     * Override to return true for a window that fills both directions; getDialogWidth is then not
     * consulted.
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Returns a pixel width. The default MATCH_PARENT is -1, which fails the positive check in
     * onStart, so the window size is then left as the style sets it.
     */
    public int getDialogWidth(Context ctx) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * True only between onResume and onPause.
     */
    public boolean isPageResumed() {
        return resumed;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // If a fragment with this tag is already added, the call does nothing. Any exception from
        // super.show is swallowed.
        Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
        if (oldFragment == null) {
            try {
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
        // The style must be set in onCreate, before the dialog is built.
        int style = AltResourceIds.dialogStyle;
        setStyle(STYLE_NORMAL, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate once per instance. On later calls, detach the kept view from its old parent
        // before returning it.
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
        // Cleared before onPauseWork, and set below before loadData, so subclass work sees the
        // current state.
        resumed = false;
        onPauseWork();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window w = dialog.getWindow();
            if (w != null) {
                if (isFullScreen()) {
                    w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    int width = getDialogWidth(getContext());
                    // Only positive widths are applied. MATCH_PARENT (-1) or WRAP_CONTENT (-2)
                    // leave the window alone, while 600 gives a 600-pixel wide, wrap-content tall
                    // window.
                    if (width > 0) {
                        w.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
            }
        }
    }
}
