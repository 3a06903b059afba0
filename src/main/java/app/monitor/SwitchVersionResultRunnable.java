/*
 * Runs on the UI thread after a version switch. A successful response shows a success toast and
 * passes the activity and version id to VersionSwitcher.showMessage; any other response shows only
 * a failure toast. All context is reached through the callback's click listener.
 */
package app.monitor;

import android.widget.Toast;

import user.ApiResponse;

import app.toast.ToastUtil;

import com.velrodor.common.VersionSwitcher;

class SwitchVersionResultRunnable implements Runnable {
    final SwitchVersionCallback callback;
    final ApiResponse<Void> response;

    SwitchVersionResultRunnable(SwitchVersionCallback callback, ApiResponse<Void> response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.isSuccess()) {
            ToastUtil.makeText(callback.clickListener.activity, "切换版本成功！", Toast.LENGTH_SHORT).show();
            VersionSwitcher.showMessage(callback.clickListener.activity, callback.clickListener.versionId);
        } else {
            ToastUtil.makeText(callback.clickListener.activity, "切换版本失败！", Toast.LENGTH_SHORT).show();
        }
    }
}
