/*
 * Receives the result of the unbind that UnbindClickListener starts, and reaches the activity and
 * dialog through that listener. A failure keeps the screen open with an account error; success
 * shows a message and closes the screen.
 */
package com.velrodor.user.activity;

import user.ApiResponse;
import user.ResultCallback3;
import app.mapping.ErrorMessages;
import app.resources.StringResIds;

class UnbindResultCallback implements ResultCallback3 {
    final UnbindClickListener listener;

    UnbindResultCallback(UnbindClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(ApiResponse response) {
        // This check keeps the callback from touching the dialog or activity after the screen has
        // been destroyed.
        if (!listener.activity.destroyed) {
            listener.dialog.dismiss();
            if (!response.isSuccess()) {
                listener.activity.showMessage(ErrorMessages.getAccountError(listener.activity, response.getCode()));
                return;
            }
            listener.activity.showSuccess(StringResIds.user_unbind_success);
            listener.activity.finish();
        }
    }
}
