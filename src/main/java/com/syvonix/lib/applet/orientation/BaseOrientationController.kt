/*
 * Holds the applet home activity for orientation subclasses. The base applyOrientation requests
 * SCREEN_ORIENTATION_UNSPECIFIED, and isFullScreen tests the window's FLAG_FULLSCREEN bit.
 */
package com.syvonix.lib.applet.orientation

import android.content.pm.ActivityInfo
import android.view.WindowManager
import com.syvonix.lib.applet.main.FinAppHomeActivity

/**
 * Base of the orientation controllers: leaves the orientation unlocked.
 */
open class BaseOrientationController(
    private val activity: FinAppHomeActivity
) {

    fun getActivity(): FinAppHomeActivity = activity

    fun isFullScreen(): Boolean =
        activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0

    open fun applyOrientation() {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}
