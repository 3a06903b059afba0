/*
 * Gives every launch loader a shared abstract base over ChatAdapter, passing the home activity
 * through.
 */
package com.syvonix.lib.applet.main.launch

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.launch.ChatAdapter

abstract class LaunchLoader(
    activity: FinAppHomeActivity
) : ChatAdapter(activity)
