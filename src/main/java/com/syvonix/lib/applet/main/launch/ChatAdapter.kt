package com.syvonix.lib.applet.main.launch

import com.syvonix.lib.applet.main.FinAppHomeActivity

/**
 * Base of the launch loaders: holds the host activity and whether loading has started.
 */
open class ChatAdapter(
    protected val activity: FinAppHomeActivity
) {
    var isLoading = false
        private set

    open fun startLoading() {
        isLoading = true
    }
}
