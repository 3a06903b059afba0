/*
 * Launches an applet after requesting its current info from the server. fetchAppletInfo checks the
 * network, resolves the id from appId and codeId, requests the applet info, then copies the
 * response onto appInfo and applies it. Offline web applets go straight to preparePackage, while
 * the others load the framework first and then open a group chosen by isNeedCrt. preparePackage
 * fixes the framework version, then either downloads and caches the package when appInfo lists
 * none or fills the applet from appInfo, and both ways end in startApplet. The get_applet_info and
 * download_applet events mark the start and end of the request and of the download.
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

class RemoteAppletLoader(
    activity: FinAppHomeActivity,
    appInfo: FinAppInfo,
    finAppletEventCallback: AppletEventCallback
) : BaseAppletLoader(activity, appInfo, finAppletEventCallback) {

    override fun startLoading() {
        super.startLoading()
        fetchAppletInfo()
    }

    private fun fetchAppletInfo() {
        // With no network nothing is requested: error 10001 is reported with an empty title and
        // the localized message, with its applet wording replaced from appletConfig.appletText.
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
        // The caller's appId and codeId are kept in locals, with null turned into empty. The appId
        // local keeps the original value after appInfo.appId is overwritten, and the blank check
        // after the copy depends on that.
        val appId = appInfo.appId ?: ""
        val codeId = appInfo.codeId ?: ""
        val realId = ExtTextUtils.resolveId(appId, codeId)
        appInfo.appId = realId
        // appType is what the request receives as its version argument.
        val version = appInfo.appType ?: ""
        val cryptInfo = appInfo.cryptInfo ?: ""
        finAppletEventCallback.sendEvent("get_applet_info_start", true)
        requester.requestAppletInfo(realId, appInfo.sequence, version, cryptInfo, null, callback = {
            finAppletEventCallback.sendEvent("get_applet_info_done", true)
            if (it.id.isNullOrBlank()) {
                it.id = realId
            }
            appInfo.appId = it.id
            appInfo.codeId = ExtTextUtils.resolveId(it.codeId, codeId)
            appInfo.userId = it.developer
            appInfo.developerStatus = it.developerStatus
            appInfo.appAvatar = it.icon
            appInfo.appDescription = it.description
            appInfo.coreDescription = it.coreDescription
            appInfo.appTitle = it.name
            appInfo.appThumbnail = it.thumbnail
            appInfo.appVersion = it.version
            appInfo.appVersionDescription = it.versionDescription
            appInfo.sequence = it.sequence
            appInfo.grayVersion = it.inGrayRelease
            appInfo.groupId = it.groupId
            appInfo.groupName = it.groupName
            appInfo.info = it.info
            appInfo.frameworkVersion = it.frameworkVersion
            appInfo.createdBy = it.createdBy
            appInfo.createdTime = it.createdTime
            appInfo.md5 = it.fileMd5
            appInfo.packages = it.packages
            appInfo.wechatLoginInfo = it.wechatLoginInfo
            appInfo.appTag = it.appTag
            appInfo.privacySettingType = it.privacySettingType
            appInfo.projectType = it.projectType
            appInfo.packageConfig = it.packageConfig
            appInfo.ftpkgUrl = it.ftpkgUrl
            appInfo.ftpkgSha256 = it.ftpkgSha256
            appInfo.preFetchUrl = it.preFetchUrl
            appInfo.backgroundFetchUrl = it.backgroundFetchUrl
            if (appId.isBlank()) {
                rebindAppId(codeId, it.id)
            }
            applyAppInfo(appInfo, true)
            if (appInfo.isOfflineWeb()) {
                // Offline web applets skip the framework, and the return also skips the group
                // opening below.
                preparePackage(it, "")
                return@requestAppletInfo
            } else {
                // Framework errors are reported with the title used as both the title and the
                // message.
                frameworkLoader.loadFramework(it,
                    sdkInfo,
                    loadFrameworkNow = true,
                    onSuccess = { fw ->
                        preparePackage(it, fw.version)
                    },
                    onError = { title, code ->
                        notifyError(
                            code,
                            title,
                            title
                        )
                    }
                )
            }
            if (it.isNeedCrt()) {
                // This runs right after loadFramework returns, not from its callbacks, and
                // isNeedCrt decides between openGroup and openDefaultGroup for the response's
                // groupId.
                openGroup(it.groupId)
            } else {
                openDefaultGroup(it.groupId)
            }
        }, errCallback = { error ->
            notifyError(
                error.getErrorLocalCode(activity),
                error.getErrorTitle(activity),
                error.getErrorMsg(activity)
            )
        })
    }

    private fun preparePackage(applet: FinApplet, frameworkVersion: String) {
        // Offline web applets get 0.0.0, and the download reads appInfo.frameworkVersion, so in
        // that case it receives 0.0.0 rather than the empty string passed in.
        if (appInfo.isOfflineWeb()) {
            appInfo.frameworkVersion = "0.0.0"
        } else {
            appInfo.frameworkVersion = frameworkVersion
        }
        applet.frameworkVersion = appInfo.frameworkVersion
        // A null or empty packages list means the package file has to be downloaded; otherwise the
        // applet is filled from appInfo and started.
        if (appInfo.packages.isNullOrEmpty()) {
            finAppletEventCallback.sendEvent("download_applet_start", true)
            downloader.download(false, applet, appInfo.frameworkVersion, object : FinSimpleCallback<File>() {
                override fun onSuccess(result: File) {
                    // packageSize is the downloaded file's length in bytes.
                    finAppletEventCallback.sendEvent("download_applet_done", true, mapOf("packageSize" to result.length()))
                    applet.path = result.absolutePath
                    cacheApplet(applet)
                    appInfo.appPath = applet.path
                    // applyAppInfo receives false here, unlike the true passed in the response
                    // handler.
                    applyAppInfo(appInfo, false)
                    prepareAppInfo(appInfo)
                    startApplet(applet)
                }

                override fun onError(code: Int, msg: String?) {
                    // A null message becomes an empty string for both the title and the message.
                    notifyFailure(code, msg ?: "", msg ?: "")
                }
            })
        } else {
            fillApplet(appInfo, applet)
            startApplet(applet)
        }
    }
}
