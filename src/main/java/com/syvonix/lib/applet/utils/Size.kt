package com.syvonix.lib.applet.utils

/**
 * A width and height in pixels.
 */
data class Size(val width: Int, val height: Int)
