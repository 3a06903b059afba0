/*
 * Starts loading as soon as it is constructed, through the startLoading it inherits from
 * LaunchLoader.
 */
package com.syvonix.lib.applet.main.launch

import com.syvonix.lib.applet.main.FinAppHomeActivity

class ReloadLaunchLoader(
    activity: FinAppHomeActivity
) : LaunchLoader(activity) {

    init {
        startLoading()
    }
}
