/*
 * Defines the contract a camera implementation offers the applet layer. It covers lifecycle
 * control (start, pause, resume, stop), capture to a file or a bitmap, preview-frame and
 * scan-result callbacks, and flash and device-position settings. The nested CameraStatus holds the
 * requested resolution, mode, flash and frame size as strings. It turns them into concrete sizes
 * and zoom or exposure factors, using portrait or landscape tables chosen from the current
 * configuration orientation.
 */
package com.syvonix.lib.applet.camera.realistic

import android.content.Context
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.graphics.Bitmap
import com.syvonix.lib.applet.camera.device.CameraDevices
import com.syvonix.lib.applet.utils.Size
import com.google.zxing.Result
import java.io.File
import kotlin.math.max
import kotlin.math.min

interface Camera<ID> {

    interface ResultCallback<T> {
        fun onResult(result: T)
        fun onError(error: Throwable)
    }

    interface StatusCallback { fun onStatus(status: CameraStatus) }
    interface PreviewCallback {
        fun onPreviewFrame(
            camera: Camera<*>,
            data: ByteArray,
            width: Int,
            height: Int
        )
    }

    interface ScanCallback { fun onScanResult(result: Result) }
    val status: CameraStatus
    fun getOptions(): CameraDevices.Options<ID>
    fun zoomFor(zoom: Float): Float
    fun isOpened(): Boolean
    fun isPreviewing(): Boolean
    fun isCapturing(): Boolean
    fun isPaused(): Boolean
    fun isStarted(): Boolean
    val id: ID
    fun start()
    fun takePicture(callback: ResultCallback<File>)
    fun takePhoto(callback: ResultCallback<Bitmap>)
    fun setPreviewCallback(callback: PreviewCallback)
    fun setScanCallback(callback: ScanCallback)
    fun removePreviewCallback(callback: PreviewCallback)
    fun pause()
    fun resume()
    fun stop()
    fun setOutputFile(file: File)
    fun setFlashMode(mode: String)
    fun setDevicePosition(position: String)

    /**
     * True when this camera's id matches either the back or the front id reported by its options.
     */
    fun isDefaultId(): Boolean {
        return id == getOptions().backId || id == getOptions().frontId
    }

    /**
     * Only the four constructor strings take part in equality and hashing. zoomLevel and
     * exposureLevel are ignored, so two statuses that differ only in zoom or exposure compare
     * equal.
     */
    data class CameraStatus(
        private var resolution: String = "medium",
        private var mode: String = "normal", // "normal|scanCode"
        private var flashMode: String = "auto",
        private var frameSize: String = "medium" // "small|medium|large"
    ) {
        companion object {
            private val frameSizeMapPortrait by lazy {
                mapOf(
                    "small" to Size(288, 384),
                    "medium" to Size(480, 640),
                    "large" to Size(720, 960)
                )
            }
            private val frameSizeMapLandscape by lazy {
                mapOf(
                    "small" to Size(384, 288),
                    "medium" to Size(640, 480),
                    "large" to Size(960, 720)
                )
            }
            private val resolutionMapPortrait by lazy {
                mapOf(
                    "low" to 960,
                    "medium" to 1440
                )
            }
            private val resolutionMapLandscape by lazy {
                mapOf(
                    "low" to 720,
                    "medium" to 1080
                )
            }

            /**
             * Maps an integer level to a factor in tenths: level 1 gives 0.2 and level 9 gives
             * 1.0. Exposure uses the same formula.
             */
            fun toZoom(zoomLevel: Int) = (zoomLevel + 1) / 10f
        }

        fun getFlashMode() = flashMode

        /**
         * Looks up frameSize in the table for the current orientation. An unknown value falls back
         * to "medium", which is 480x640 in portrait and 640x480 in landscape.
         */
        fun getPreviewSize(context: Context): Size {
            return (
                if (context.resources.configuration.orientation != ORIENTATION_LANDSCAPE) {
                    frameSizeMapPortrait
                } else {
                    frameSizeMapLandscape
                }
                ).let { it[frameSize] ?: it["medium"]!! }
        }

        /**
         * 预览界面大小
         * 高不超过屏幕高度与 1920 中的较小值，宽按视图宽高比计算
         */
        fun resolveSize(context: Context, viewSize: Size): Size {
            val screenHeight =
                min(
                    context.resources.displayMetrics.heightPixels,
                    1920
                )
            // 取分辨率对应高度与屏幕高度中的较小值
            val newHeight =
                if (context.resources.configuration.orientation != ORIENTATION_LANDSCAPE) {
                    // "low" and "medium" map to fixed heights, and any other resolution takes the
                    // screen ceiling. The min below keeps a fixed height from exceeding a smaller
                    // screen.
                    when (resolution) {
                        "low",
                        "medium" -> resolutionMapPortrait[resolution]!!
                        else -> screenHeight
                    }
                } else {
                    when (resolution) {
                        "low",
                        "medium" -> resolutionMapLandscape[resolution]!!
                        else -> screenHeight
                    }
                }.let {
                    min(it, screenHeight)
                }
            // Width follows the view's aspect ratio. For example, a 1080x1920 portrait view at
            // "medium" on a 2340-pixel-high screen gets height 1440 and width 1080 / 1920 * 1440 =
            // 810.
            var newWidth = (viewSize.width.toFloat() / viewSize.height.toFloat() * newHeight).toInt()
            // 宽度取偶数
            if (newWidth % 2 == 1) {
                // Rounds an odd width up, so 675 becomes 676.
                newWidth += 1
            }
            return Size(newWidth, newHeight)
        }

        fun setFlashMode(value: String) {
            this.flashMode = value
        }

        fun getZoom() = toZoom(zoomLevel)

        /**
         * Inverts toZoom by truncating zoom * 10 - 1, then clamps the result between 0 and the
         * current zoomLevel. With zoomLevel 1, a zoom of 0.5 computes 4 and returns 1.
         */
        fun zoomToLevel(zoom: Float) = min(max((zoom * 10 - 1).toInt(), 0), zoomLevel)

        var zoomLevel: Int = 1
            set(value) {
                field = value
            }

        fun getResolution(): String = resolution

        fun getMode() = mode

        fun getFrameSize(): String = frameSize

        fun setFrameSize(value: String) {
            this.frameSize = value
        }

        /**
         * 设置曝光等级并返回对应的曝光值
         */
        fun setExposure(exposure: Int): Float {
            // Stores the level and returns its factor, so an exposure of 3 returns 0.4.
            exposureLevel = exposure
            return getExposure()
        }

        private var exposureLevel: Int = 1
        fun getExposure() = toZoom(exposureLevel)

        /**
         * Only the exact string "scanCode" enables scan mode; "normal" or any other value does
         * not.
         */
        fun isScanCode() = mode == "scanCode"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is CameraStatus) {
                if (resolution == other.resolution && mode == other.mode &&
                    flashMode == other.flashMode &&
                    frameSize == other.frameSize
                ) return true
            }
            return false
        }

        override fun hashCode(): Int {
            var result = resolution.hashCode()
            result = 31 * result + mode.hashCode()
            result = 31 * result + flashMode.hashCode()
            result = 31 * result + frameSize.hashCode()
            return result
        }
    }

    companion object
}
