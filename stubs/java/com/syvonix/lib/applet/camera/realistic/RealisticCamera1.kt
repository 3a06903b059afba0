// Stand-in: the device camera behind the applet's camera view (not rebuilt). It keeps the
// open/preview/pause state and the options a view sets, and reports its status; it drives no
// hardware and delivers no frames or pictures.
package com.syvonix.lib.applet.camera.realistic

import android.content.Context
import android.graphics.Bitmap
import com.syvonix.lib.applet.camera.PreviewSurface
import com.syvonix.lib.applet.camera.device.CameraDevices
import java.io.File

class RealisticCamera1(
    private val context: Context,
    private val previewSurface: PreviewSurface
) : Camera<Int> {

    private val options = CameraDevices.Options(0, 1)
    private val extraOptions = mutableMapOf<Int, Any?>()
    private var statusCallback: Camera.StatusCallback? = null
    private var started = false
    private var paused = false
    override var status = Camera.CameraStatus()
        private set
    override var id: Int = options.backId
        private set

    fun setOption(key: Int, value: Any?) {
        extraOptions[key] = value
    }

    fun getOption(key: Int): Any? = extraOptions[key]

    fun start(cameraId: Int, status: Camera.CameraStatus, callback: Camera.StatusCallback) {
        id = cameraId
        this.status = status
        statusCallback = callback
        start()
    }

    override fun start() {
        started = true
        paused = false
        statusCallback?.onStatus(status)
    }

    override fun getOptions(): CameraDevices.Options<Int> = options
    override fun zoomFor(zoom: Float): Float = Camera.CameraStatus.toZoom(status.zoomToLevel(zoom))
    override fun isOpened() = started
    override fun isPreviewing() = started && !paused
    override fun isCapturing() = false
    override fun isPaused() = started && paused
    override fun isStarted() = started

    override fun takePicture(callback: Camera.ResultCallback<File>) {
        callback.onError(UnsupportedOperationException("no camera device"))
    }

    override fun takePhoto(callback: Camera.ResultCallback<Bitmap>) {
        callback.onError(UnsupportedOperationException("no camera device"))
    }

    override fun setPreviewCallback(callback: Camera.PreviewCallback) {}
    override fun setScanCallback(callback: Camera.ScanCallback) {}
    override fun removePreviewCallback(callback: Camera.PreviewCallback) {}

    override fun pause() {
        if (started) paused = true
    }

    override fun resume() {
        if (started) paused = false
    }

    override fun stop() {
        started = false
        paused = false
    }

    override fun setOutputFile(file: File) {}

    override fun setFlashMode(mode: String) {
        status.setFlashMode(mode)
    }

    override fun setDevicePosition(position: String) {
        id = if (position == "front") options.frontId else options.backId
    }
}
