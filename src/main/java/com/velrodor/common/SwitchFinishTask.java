/*
 * Runs as the delayed step after a successful channel switch. Unless the activity was destroyed
 * meanwhile, it shows VersionSwitcher's message for the channel and finishes the activity.
 */
package com.velrodor.common;

class SwitchFinishTask implements Runnable {
    final ChannelSwitchCallback callback;

    SwitchFinishTask(ChannelSwitchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ChannelSwitchCallback cb = callback;
        if (cb.activity.destroyed) {
            return;
        }
        VersionSwitcher.showMessage(cb.activity, cb.channel);
        cb.activity.finish();
    }
}
