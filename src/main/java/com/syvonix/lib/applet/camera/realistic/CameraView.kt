/*
 * Hosts a camera preview inside an applet page as a SurfaceView and ties the camera's life to the
 * surface, the page and the window. Creating the surface starts the camera with a status built
 * from the start parameters. Destroying the surface or closing the page pauses it, and reopening
 * the page resumes it. Attaching to the window registers it with the shared camera manager, and
 * detaching stops and unregisters it. Status changes are forwarded to an optional StateCallback.
 */
package com.syvonix.lib.applet.camera.realistic

import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.camera.FinCameraManager
import com.syvonix.lib.applet.camera.PreviewSurface
import com.syvonix.lib.applet.camera.realistic.Camera.CameraStatus
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.CameraParams
import com.syvonix.lib.applet.modules.ext.host
import com.syvonix.lib.applet.page.OnPageDisplayListener
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.utils.Size

class CameraView(
    private val pageCore: PageCore,
    startParams: CameraParams
) : SurfaceView(pageCore.context),
    PreviewSurface {

    interface StateCallback { fun onStateChanged(camera: Camera<*>, status: CameraStatus) }

    override val size: Size
        get() = Size(width, height)
    override val surface: Surface
        get() = holder.surface
    /**
     * Resolving the manager requires the view's host to be a FinAppHomeActivity; otherwise the
     * cast throws.
     */
    private val cameraManagerLazy =
        lazy { FinCameraManager.getInstance(context.host as FinAppHomeActivity) }
    /**
     * Created on first use, in onAttachedToWindow or surfaceCreated. Its options are tagged with
     * the camera id, webview id and page core id from the start parameters.
     */
    private val camera by lazy {
        RealisticCamera1(context, this).apply {
            setOption(R.id.fin_applet_camera_id, startParams.cameraId)
            setOption(R.id.fin_applet_camera_webview_id, startParams.webviewId)
            setOption(R.id.fin_applet_camera_page_core_id, pageCore.pageCoreId)
        }
    }
    private val cameraManager by cameraManagerLazy
    private val onPageDisplayListener =
        object : OnPageDisplayListener {
            override fun onHide() {
                super.onHide()
            }

            override fun onShow() {
                super.onShow()
            }

            override fun onPageClose(closeType: String) {
                super.onPageClose(closeType)
                camera.pause()
            }

            // Resumes only when the camera reports itself paused.
            override fun onPageOpen(openType: String) {
                super.onPageOpen(openType)
                if (camera.isPaused()) {
                    camera.resume()
                }
            }
        }
    private var stateCallback: StateCallback? = null

    init {
        // surfaceChanged is left empty, so size changes after creation neither restart nor
        // reconfigure the camera.
        holder.addCallback(
            object : SurfaceHolder.Callback {
                override fun surfaceChanged(
                    holder: SurfaceHolder,
                    format: Int,
                    width: Int,
                    height: Int
                ) {
                }

                override fun surfaceCreated(holder: SurfaceHolder) {
                    val status = CameraStatus(
                        startParams.resolutionCompat,
                        startParams.mode,
                        startParams.flash,
                        startParams.frameSize
                    )
                    // Any position other than "front" selects the back camera id.
                    val cameraId = if (startParams.devicePositionCompat == "front") {
                        camera.getOptions().frontId
                    } else {
                        camera.getOptions().backId
                    }
                    camera.start(
                        cameraId,
                        status,
                        object : Camera.StatusCallback {
                            override fun onStatus(status: CameraStatus) {
                                // Status updates that arrive before setStateCallback is called are
                                // dropped.
                                stateCallback?.onStateChanged(camera, status)
                            }
                        }
                    )
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    camera.pause()
                }
            }
        )
        pageCore.addOnPageDisplayListener(onPageDisplayListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        cameraManager.register(camera)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Once the page listener is removed, later page open or close events no longer pause or
        // resume this camera.
        pageCore.removeOnPageDisplayListener(onPageDisplayListener)
        camera.stop()
        cameraManager.unregister(camera)
    }

    fun setStateCallback(callback: StateCallback) {
        this.stateCallback = callback
    }
}
