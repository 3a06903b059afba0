/*
 * When the activity is not full screen, orientation is left to the user's rotation setting after
 * the base controller has applied its own settings.
 */
package com.syvonix.lib.applet.landscape

import android.content.pm.ActivityInfo
import com.syvonix.lib.applet.orientation.BaseOrientationController
import com.syvonix.lib.applet.main.FinAppHomeActivity

class LandscapeOrientationController(
    activity: FinAppHomeActivity
) : BaseOrientationController(activity) {

    override fun applyOrientation() {
        super.applyOrientation()
        if (!isFullScreen()) {
            getActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }
}
