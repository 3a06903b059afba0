/*
 * Base dialog for popups coordinated by PopupManager. Each instance carries a level, which is
 * reported to PopupManager.onPopupDismissed on every dismissal. cancel works whether or not the
 * fragment is attached, because a dismissal requested too early is deferred to onAttach.
 */
package com.velrodor.teach.popup;

import android.content.Context;
import android.content.DialogInterface;
import androidx.fragment.app.DialogFragment;

abstract class PopupBaseFragment extends DialogFragment implements PopupManager.PopupCancelable {
    private int mLevel;
    /**
     * Set by cancel before attachment, so onAttach dismisses the dialog as soon as it is attached.
     */
    private boolean mDismissWhenAttach;

    PopupBaseFragment(int level) {
        mLevel = level;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mDismissWhenAttach) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal path, including the deferred one from onAttach, so PopupManager
        // always hears about this level.
        PopupManager.onPopupDismissed(mLevel);
    }

    @Override
    public void cancel() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        } else {
            mDismissWhenAttach = true;
        }
    }
}
