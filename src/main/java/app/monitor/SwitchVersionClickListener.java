/*
 * Click handler for the switch button of the version-change dialog: shows the loading dialog on
 * the activity, then calls UserManager.switchVersion with a SwitchVersionCallback that carries
 * this listener's activity and version id onward to the result step.
 */
package app.monitor;

import android.app.Activity;
import android.view.View;

import user.UserManager;

class SwitchVersionClickListener implements View.OnClickListener {
    final UserSessionManager outer;
    final String versionId;
    final Activity activity;

    SwitchVersionClickListener(UserSessionManager outer, Activity activity, String versionId) {
        this.outer = outer;
        this.activity = activity;
        this.versionId = versionId;
    }

    @Override
    public void onClick(View v) {
        outer.showLoadingDialog(activity);
        UserManager.switchVersion(activity, new SwitchVersionCallback(this));
    }
}
