/*
 * Handles the reply to the register request that UserRegisterActivity.onRegister sends. On success
 * it asks UserManager to set the password for the same phone and hands the next reply to
 * SmsCodeCallback. On failure it ends the flow by hiding the progress and showing an error.
 */
package com.velrodor.user.activity;

import app.mapping.ErrorMessages;
import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;

class RegisterCallback implements ResultCallback {
    final UserRegisterActivity activity;
    final String phone;
    final String password;

    RegisterCallback(UserRegisterActivity activity, String phone, String password) {
        this.activity = activity;
        this.phone = phone;
        this.password = password;
    }

    /**
     * The phone and password fields stay on this object because SmsCodeCallback reads them through
     * its reference to it.
     */
    @Override
    public void onResult(ApiResponse result) {
        if (result.isSuccess()) {
            UserManager.setPassword(activity, phone, password,
                    new SmsCodeCallback(RegisterCallback.this));
        } else {
            activity.hideProgress();
            activity.showErrorMessage(ErrorMessages.getDeleteError(activity, result.getErrorCode()));
        }
    }
}
