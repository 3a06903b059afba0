/*
 * Plays a media viewer video from a URL or local path and keeps remote videos in a disk cache so
 * they can be reused. getVideoFile and loadVideo work out a path with getVideoFilePath and use the
 * file if it exists. Otherwise downloadVideo streams the HTTP response into videoFileCacheDir and
 * reports the result through a BaseMediaPlayer.Callback. The fields call, videoFile and
 * isDownloadingVideoFile are shared between the download and release, which cancels the request
 * and deletes a partly written file. loadThumbnail loads the poster image on its own.
 */
package com.syvonix.lib.applet.modules.mediaviewer

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import android.widget.Toast
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.externallib.okhttp3.Call
import com.syvonix.lib.applet.externallib.okhttp3.Callback
import com.syvonix.lib.applet.externallib.okhttp3.OkHttpClient
import com.syvonix.lib.applet.externallib.okhttp3.Request
import com.syvonix.lib.applet.externallib.okhttp3.Response
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.ext.ExtTextUtils
import com.syvonix.lib.applet.modules.ext.runOnUiThread
import com.syvonix.lib.applet.modules.ext.setDebug
import com.syvonix.lib.applet.modules.ext.setTls
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.media.BaseMediaPlayer
import com.syvonix.lib.applet.utils.IoUtils
import com.syvonix.lib.applet.utils.MD5Utils
import com.syvonix.lib.applet.utils.RefererUtils
import com.syvonix.lib.applet.utils.ResponseHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

class VideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseMediaPlayer<MediaViewerData>(context, attrs, defStyle) {

    companion object {
        private const val LOG_TAG = "VideoPlayer"
    }

    /**
     * Built lazily on the first download and reused afterwards, with 100-second connect, read and
     * write timeouts.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(100, TimeUnit.SECONDS)
            .readTimeout(100, TimeUnit.SECONDS)
            .writeTimeout(100, TimeUnit.SECONDS)
            .setDebug(FinAppEnv.finAppConfig.isDebugMode)
            .setTls()
            .build()
    }
    /**
     * Holds the request in flight; each new download cancels the previous one, and release cancels
     * it too.
     */
    private var call: Call? = null

    /**
     * Must be non-blank before downloadVideo runs, or the download fails at once. It is joined to
     * the file name with no separator, so it needs a trailing one: "/cache/" gives "/cache/<md5>".
     */
    var videoFileCacheDir: String? = null

    /**
     * Set when the request is enqueued and cleared once the response or failure is handled, so
     * release knows whether videoFile may be incomplete.
     */
    private var isDownloadingVideoFile = false

    /**
     * Hashing the URL means the same URL always maps to the same cache file.
     */
    private fun getRemoteFileName(remoteUrl: String): String {
        return MD5Utils.getMD5String(remoteUrl)
    }

    // Remote videos map to a cache file named after the MD5 of their URL; local paths are used as they are.
    internal fun getVideoFilePath(data: MediaViewerData?): String? {
        // Null data or an empty URL yields null; callers then turn that into File(""), which does
        // not exist.
        data ?: return null
        val url = data.url
        return when {
            TextUtils.isEmpty(url) -> null
            URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url) -> videoFileCacheDir + getRemoteFileName(url)
            else -> url
        }
    }

    /**
     * Assumes source is set. A missing cache dir or a blank URL is reported synchronously on the
     * caller's thread, before any request is made.
     */
    override fun downloadVideo(callback: BaseMediaPlayer.Callback) {
        val data = source!!.data
        val remoteUrl = data.url
        if (videoFileCacheDir.isNullOrBlank()) {
            FLog.d(LOG_TAG, "videoFileCacheDir : $videoFileCacheDir")
            callback.onFailure()
            return
        }
        if (remoteUrl.isBlank()) {
            FLog.d(LOG_TAG, "remoteUrl is blank")
            callback.onFailure()
            return
        }
        isDownloadingVideoFile = true
        call?.cancel()
        // A Referer header is added only when app info is available and yields a non-empty value.
        val builder = Request.Builder().url(remoteUrl)
        val finAppInfo = FinAppEnv.appContext?.finAppInfo
        if (finAppInfo != null) {
            val referer = RefererUtils.getReferer(finAppInfo)
            if (referer.isNotEmpty()) {
                builder.addHeader("Referer", referer)
            }
        }
        val request = builder.build()
        call = client.newCall(request)
        call!!.enqueue(object : Callback {
            // Runs on the network thread and calls the callback directly, without posting to the
            // view.
            override fun onFailure(call: Call, e: IOException) {
                FLog.d(LOG_TAG, "onFailure : ${e.localizedMessage}")
                isDownloadingVideoFile = false
                callback.onFailure()
            }

            override fun onResponse(call: Call, response: Response) {
                val statusCode = response.code()
                FLog.d(LOG_TAG, "statusCode : $statusCode")
                // Only status 200 is written to disk; any other code closes the response and posts
                // a failure.
                if (statusCode == 200) {
                    val folder = File(videoFileCacheDir!!)
                    if (!folder.exists()) {
                        try {
                            folder.mkdirs()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    var fos: FileOutputStream? = null
                    var isStream: InputStream? = null
                    try {
                        // Copies in 4 KB chunks until read returns -1, writing only the bytes
                        // actually read each time.
                        val byte = ByteArray(1024 * 4)
                        var sum: Int
                        isStream = response.body()!!.byteStream()
                        // Uses the same path getVideoFilePath gives, so a later getVideoFile call
                        // finds the cached file.
                        videoFile = File(getVideoFilePath(data) ?: "")
                        fos = FileOutputStream(videoFile!!)
                        while (isStream.read(byte).also { sum = it } >= 0) {
                            fos.write(byte, 0, sum)
                        }
                        fos.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        videoFile?.delete()
                        videoFile = null
                    } finally {
                        IoUtils.closeQuietly(isStream, fos)
                    }
                    // Posted to the view's UI queue, where videoFile is read at the time the task
                    // runs.
                    post {
                        if (videoFile == null) {
                            callback.onFailure()
                        } else {
                            callback.onSuccess(videoFile!!)
                        }
                    }
                } else {
                    response.close()
                    post {
                        callback.onFailure()
                    }
                }
                isDownloadingVideoFile = false
            }
        })
    }

    /**
     * A cache hit answers synchronously; a miss falls through to downloadVideo, which answers
     * later.
     */
    override fun getVideoFile(callback: BaseMediaPlayer.Callback) {
        val data = source?.data
        if (data != null) {
            val path = getVideoFilePath(data)
            videoFile = File(path ?: "")
            if (videoFile?.exists() == true) {
                callback.onSuccess(videoFile!!)
            } else {
                downloadVideo(callback)
            }
        } else {
            callback.onFailure()
        }
    }

    /**
     * With no poster, the thumbnail is hidden. Paths that are neither network URLs nor local files
     * are resolved through the app config; an empty result falls back to the original poster via
     * ExtTextUtils.orElse.
     */
    override fun loadThumbnail() {
        super.loadThumbnail()
        val data = source?.data ?: return
        val posterUrl = data.poster
        if (posterUrl.isNullOrBlank()) {
            ivThumbnail.visibility = View.GONE
            return
        }
        var path = data.poster
        if (!URLUtil.isNetworkUrl(path) && !ResponseHelper.isLocalFile(path)) {
            path = FinAppEnv.appContext?.appConfig?.getLocalFileAbsolutePath(context, path) ?: ""
        }
        ImageLoader.get(context).load(ExtTextUtils.orElse(path) { data.poster }, true, object : BitmapCallback {
            override fun onLoadSuccess(bitmap: Bitmap) {
                // ImageLoader callbacks may arrive off the UI thread, so view changes are switched
                // back to it.
                context.runOnUiThread {
                    ivThumbnail.setImageBitmap(bitmap)
                }
            }

            override fun onLoadFailure() {
                context.runOnUiThread {
                    ivThumbnail.visibility = View.GONE
                }
            }

        })
    }

    /**
     * A cached file plays from disk. Otherwise the download runs in the background with callbacks
     * that only log, and playback starts from the URL right away, so the cache is only filled for
     * later views.
     */
    override fun loadVideo() {
        val data = source?.data
        if (data == null) {
            Toast.makeText(context, R.string.fin_applet_get_video_failed, Toast.LENGTH_SHORT).show()
            return
        }
        val path = getVideoFilePath(data)
        videoFile = File(path ?: "")
        FLog.d(LOG_TAG, "loadVideo ${videoFile?.exists()}")
        if (videoFile?.exists() == true) {
            startOnVideoFileExist()
        } else {
            downloadVideo(object : BaseMediaPlayer.Callback {
                override fun onSuccess(videoFile: File) {
                    FLog.d(LOG_TAG, "loadVideo downloadVideo onSuccess")
                }

                override fun onFailure() {
                    FLog.d(LOG_TAG, "loadVideo downloadVideo onFailure")
                }
            })
            // Streams straight from the URL without waiting for the download to finish.
            start(data.url ?: "")
        }
    }

    override fun onClose() {
        super.onClose()
        // The base close runs first; a back press is then sent only when the context is an
        // Activity.
        val activity = context as? Activity
        activity?.onBackPressed()
    }

    override fun release() {
        super.release()
        FLog.d(LOG_TAG, "release $isDownloadingVideoFile")
        call?.cancel()
        // A file still being written is deleted so it is not later taken for a complete cached
        // video.
        if (isDownloadingVideoFile) {
            videoFile?.delete()
        }
    }

}
