/*
 * Holds the camera options a page passes, with defaults. The compat getters give "medium"
 * resolution and "back" position when those are null.
 */
package com.syvonix.lib.applet.model

/**
 * The parameters a page opens a camera with.
 */
data class CameraParams(
    val cameraId: String? = null,
    val webviewId: Int = 0,
    val resolution: String? = null,
    val mode: String = "normal",
    val flash: String = "auto",
    val frameSize: String = "medium",
    val devicePosition: String? = null
) {
    val resolutionCompat: String
        get() = resolution ?: "medium"
    val devicePositionCompat: String
        get() = devicePosition ?: "back"
}
