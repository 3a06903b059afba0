/*
 * A FrameLayout page, identified by pageCoreId, that forwards open and close events to its
 * registered display listeners in the order they were added.
 */
package com.syvonix.lib.applet.page

import android.content.Context
import android.widget.FrameLayout

/**
 * A page of an applet: its view and the listeners of its display events.
 */
open class PageCore(context: Context, val pageCoreId: Int) : FrameLayout(context) {

    private val onPageDisplayListeners = mutableListOf<OnPageDisplayListener>()

    fun addOnPageDisplayListener(listener: OnPageDisplayListener) {
        onPageDisplayListeners += listener
    }

    fun removeOnPageDisplayListener(listener: OnPageDisplayListener) {
        onPageDisplayListeners -= listener
    }

    fun onPageOpen(openType: String) {
        // Iterates over a snapshot, so a listener may add or remove listeners during the call
        // without a ConcurrentModificationException.
        onPageDisplayListeners.toList().forEach { it.onPageOpen(openType) }
    }

    fun onPageClose(closeType: String) {
        onPageDisplayListeners.toList().forEach { it.onPageClose(closeType) }
    }
}
