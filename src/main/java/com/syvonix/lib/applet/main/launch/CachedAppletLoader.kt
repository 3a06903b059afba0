/*
 * Launches an applet from the info already held in finAppInfo, without requesting it from the
 * server again. fetchCachedAppletInfo stops with error 10001 when there is no network, turns
 * finAppInfo into a FinApplet, and for anything but an offline web applet loads the framework
 * first. preparePackage then records the framework version on both finAppInfo and the applet. It
 * downloads and caches the package when finAppInfo lists no packages, and otherwise fills the
 * applet from the info it already has. Every successful path ends in startApplet, while framework
 * and download errors go to notifyFailure.
 */
package com.syvonix.lib.applet.main.launch

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.event.AppletEventCallback
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.NetworkUtils
import com.syvonix.lib.applet.modules.ext.ExtTextUtils
import java.io.File

class CachedAppletLoader(
    activity: FinAppHomeActivity,
    appInfo: FinAppInfo,
    finAppletEventCallback: AppletEventCallback
) : BaseAppletLoader(activity, appInfo, finAppletEventCallback) {

    override fun startLoading() {
        super.startLoading()
        fetchCachedAppletInfo()
    }

    private fun fetchCachedAppletInfo() {
        // With no network nothing is loaded: error 10001 is reported with an empty title and the
        // localized message, with its applet wording replaced from appletConfig.appletText.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            notifyError(
                10001,
                "",
                ExtTextUtils.replaceAppletText(
                    activity.getString(R.string.fin_applet_network_cannot_connect),
                    appletConfig.appletText
                )
            )
            return
        }
        // This one applet object goes to both the framework loader and preparePackage, which later
        // sets its framework version and file path.
        val applet = finAppInfo.toFinApplet()
        if (appInfo.isOfflineWeb()) {
            preparePackage(applet, "")
        } else {
            // The failure callback supplies a title and a code, and the title is used as both the
            // title and the message of the failure.
            frameworkLoader.loadFramework(applet, sdkInfo, true, { fw ->
                preparePackage(applet, fw.version)
            }) { title, code ->
                notifyFailure(code, title, title)
            }
        }
    }

    private fun preparePackage(applet: FinApplet, frameworkVersion: String) {
        // Offline web applets get the fixed framework version 0.0.0, and the rest take the version
        // the framework loader returned.
        if (finAppInfo.isOfflineWeb()) {
            finAppInfo.frameworkVersion = "0.0.0"
        } else {
            finAppInfo.frameworkVersion = frameworkVersion
        }
        applet.frameworkVersion = finAppInfo.frameworkVersion
        // A null or empty packages list means the package file has to be downloaded; otherwise the
        // applet is filled from finAppInfo and started straight away.
        if (finAppInfo.packages.isNullOrEmpty()) {
            finAppletEventCallback.sendEvent("download_applet_start", true)
            downloader.download(false, applet, frameworkVersion, object : FinSimpleCallback<File>() {
                override fun onSuccess(result: File) {
                    // packageSize is the downloaded file's length in bytes.
                    finAppletEventCallback.sendEvent("download_applet_done", true, mapOf("packageSize" to result.length()))
                    applet.path = result.absolutePath
                    cacheApplet(applet)
                    finAppInfo.appPath = applet.path
                    applyAppInfo(finAppInfo, true)
                    prepareAppInfo(finAppInfo)
                    startApplet(applet)
                }

                override fun onError(code: Int, msg: String?) {
                    // A null message becomes an empty string for both the title and the message.
                    notifyFailure(code, msg ?: "", msg ?: "")
                }
            })
        } else {
            // Within this loader, this branch and the download success are the only places
            // finAppInfo is applied, so it is applied here before fillApplet.
            applyAppInfo(finAppInfo, true)
            fillApplet(finAppInfo, applet)
            startApplet(applet)
        }
    }
}
