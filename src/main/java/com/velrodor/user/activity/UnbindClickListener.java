/*
 * Positive-button handler of the unbind confirmation dialog. A tap starts UserManager.unbind with
 * an UnbindResultCallback, which later reads this listener's activity and dialog.
 */
package com.velrodor.user.activity;

import android.view.View;

import user.UserManager;
import com.velrodor.common.widget.AlertDialogWrapper;

class UnbindClickListener implements View.OnClickListener {
    final UserInfoActivity activity;
    final AlertDialogWrapper dialog;

    UnbindClickListener(UserInfoActivity activity, AlertDialogWrapper dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        UserManager.unbind(activity, new UnbindResultCallback(this));
    }
}
