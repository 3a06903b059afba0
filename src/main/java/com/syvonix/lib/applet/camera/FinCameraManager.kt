/*
 * Keeps one camera list per applet home activity, created on first request. The lists sit in a
 * weak map, so an entry goes once its activity is collected, and register ignores duplicates.
 */
package com.syvonix.lib.applet.camera

import com.syvonix.lib.applet.camera.realistic.Camera
import com.syvonix.lib.applet.main.FinAppHomeActivity
import java.util.WeakHashMap

/**
 * The cameras registered for one applet activity.
 */
class FinCameraManager private constructor() {

    private val cameras = mutableListOf<Camera<*>>()

    /**
     * Returns a copy, so callers can iterate while cameras register or unregister.
     */
    fun getCameras(): List<Camera<*>> = cameras.toList()

    fun register(camera: Camera<*>) {
        if (!cameras.contains(camera)) {
            cameras += camera
        }
    }

    fun unregister(camera: Camera<*>) {
        cameras -= camera
    }

    companion object {
        private val instances = WeakHashMap<FinAppHomeActivity, FinCameraManager>()

        @JvmStatic
        fun getInstance(activity: FinAppHomeActivity): FinCameraManager =
            instances.getOrPut(activity) { FinCameraManager() }
    }
}
