/*
 * Handles the outcome of a VersionSwitcher channel switch for UPAlertActivity. On error it hides
 * the loading dialog and finishes. On success it hides the dialog and posts SwitchFinishTask 500
 * ms later. Both cases skip a destroyed activity.
 */
package com.velrodor.common;

class ChannelSwitchCallback implements VersionSwitcher.SwitchCallback {
    final UPAlertActivity activity;
    final String channel;

    ChannelSwitchCallback(UPAlertActivity activity, String channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public void onError() {
        if (activity.destroyed) {
            return;
        }
        activity.dismissLoadingDialog();
        activity.finish();
    }

    @Override
    public void onSuccess() {
        if (activity.destroyed) {
            return;
        }
        activity.dismissLoadingDialog();
        activity.uiHandler.postDelayed(new SwitchFinishTask(this), 500);
    }
}
