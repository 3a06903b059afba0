/*
 * Adds nothing to the base controller, so the inherited orientation handling is used unchanged.
 */
package com.syvonix.lib.applet.unlocked

import com.syvonix.lib.applet.orientation.BaseOrientationController
import com.syvonix.lib.applet.main.FinAppHomeActivity

class UnlockedOrientationController(
    activity: FinAppHomeActivity
) : BaseOrientationController(activity) {
}
