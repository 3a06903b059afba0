package com.syvonix.lib.applet.page

/**
 * Told when a page is shown, hidden, opened or closed.
 */
interface OnPageDisplayListener {
    fun onShow() {}
    fun onHide() {}
    fun onPageOpen(openType: String) {}
    fun onPageClose(closeType: String) {}
}
