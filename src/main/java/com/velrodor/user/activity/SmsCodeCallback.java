/*
 * Handles the reply to the set-password call that RegisterCallback makes. It reads the activity,
 * phone and password from that callback. On success it logs in through verifyAndRegister; on
 * failure it hides the progress and shows a mapped error.
 */
package com.velrodor.user.activity;

import app.mapping.ErrorMessages;
import user.ApiResponse;
import user.ResultCallback;

class SmsCodeCallback implements ResultCallback<String> {
    final RegisterCallback registerCallback;

    SmsCodeCallback(RegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    @Override
    public void onResult(ApiResponse<String> result) {
        if (result.isSuccess()) {
            registerCallback.activity.verifyAndRegister(
                    registerCallback.phone, registerCallback.password);
        } else {
            registerCallback.activity.hideProgress();
            registerCallback.activity.showErrorMessage(ErrorMessages.getFeedbackError(
                    registerCallback.activity, result.getErrorCode()));
        }
    }
}
