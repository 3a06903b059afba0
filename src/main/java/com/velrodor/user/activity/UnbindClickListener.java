package com.velrodor.user.activity;

import android.view.View;

import account.UserManager;
import uikit.AlertDialogBuilder;

/**
 * Positive button of the unbind dialog. It keeps the activity and builder for the result callback
 * to use.
 */
class UnbindClickListener implements View.OnClickListener {
    final UserInfoActivity activity;
    final AlertDialogBuilder dialog;

    UnbindClickListener(UserInfoActivity activity, AlertDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        UserManager.unbind(activity, new UnbindResultCallback(this));
    }
}
