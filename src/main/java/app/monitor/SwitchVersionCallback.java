/*
 * Receives the result of a version switch started by SwitchVersionClickListener, posts
 * SwitchVersionResultRunnable to the UI thread to report it, then dismisses the shared loading
 * dialog directly.
 */
package app.monitor;

import user.ApiResponse;

import user.ResultCallback3;

import com.velrodor.base.utils.ThreadUtils;

class SwitchVersionCallback implements ResultCallback3<Void> {
    final SwitchVersionClickListener clickListener;

    SwitchVersionCallback(SwitchVersionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(ApiResponse<Void> apiResponse) {
        ThreadUtils.runOnUiThread(new SwitchVersionResultRunnable(this, apiResponse));
        clickListener.outer.dismissLoadingDialog();
    }
}
